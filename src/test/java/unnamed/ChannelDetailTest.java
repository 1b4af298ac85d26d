package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.pelbenix.messenger.R;
import com.pelbenix.messenger.activity.ChatSession;
import com.pelbenix.messenger.activity.ComposeFragment;
import com.pelbenix.messenger.activity.MainActivity;

import org.eclipse.paho.client.mqttv3.MqttClient;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

import java.util.concurrent.TimeUnit;

/**
 * Against the stand-in server: the owner's own post in a new private channel, after a peer's text, puts the channel's
 * row first, reading the post; a market service followed by its link and subscribed on its details page shows its row,
 * reading its name, once subscribed; the owner opens the channel's info from the chat's info button, which
 * covers the whole window and shows its members' count (clear of the round button), its type and no link name, and renames it, and adds a contact as a member by a touch on the
 * info's add-member row (scrolled to) and on the contact's row; after the app restarts from its store the peer's chat
 * reads his text as before, the service's row its name, and the owner's info shows the owner's rows again; a peer's text in an older chat, then a peer's new channel's post, put that chat's row
 * first in the chat list; a member added at a peer's creation of a channel sees a member's view; an admin of a
 * private channel sees no link rows and no link icon.
 */
public class ChannelDetailTest extends GroupsTest {

    @Test
    public void ownerRenamesTheChannel() throws Exception {
        MainActivity activity = session.signIn("09120000084");
        // a market service followed by its link and subscribed on its details page: back on the chat list, with no
        // other event, its chat's row shows, reading its name
        long serviceChat = subscribeByLink("service1");
        assertEquals("Mobile top-up", title(serviceChat));
        long channelId = submitChannelForm(activity, "News");
        // a peer's text puts his chat's row first; my own post in my channel, which no receipt follows, puts the
        // channel's row first again, reading the post
        JSONObject peer = session.register("09120000094");
        write(peer, "u/" + peer.getInt("userId") + "/" + session.me.getInt("userId"), "hi");
        long peerChat = chatWith(peer);
        ComposeFragment chat = (ComposeFragment) session.shown("COMPOSE_TAG");
        chat.edt_body.setText("Avaz-e kooh");
        ServerTest.tap(chat.iv_send);
        session.await(() -> MessageManager.getMessages().stream().anyMatch(m -> "Avaz-e kooh".equals(m.data) && m.getState() >= 1));
        chat.back();
        session.await(() -> firstRow() == channelId && ((TextView) ReflectionHelpers.getField(ChatSession.chatRow(activity.getSupportFragmentManager(), channelId),
                "lastMessageView")).getText().toString().contains("Avaz-e kooh"));
        // the service posts: its row reads one more unread, and a touch on it opens its chat, which shows the post. The
        // test plays a slow chatroom controller thread: a task it posts there holds that thread until the chat has
        // opened, so nothing that runs there can clear the badge before the chat's load reads it
        String unread = AppUtils.formatNumber(ChatroomManager.getGroup(serviceChat).badgeCount + 1);
        session.server.broadcast("service1", "Gift cards");
        session.await(() -> unread.equals(unreadBadge(serviceChat)));
        java.util.concurrent.CountDownLatch slow = new java.util.concurrent.CountDownLatch(1);
        TaskThreads.chatroomControllerThread.postDelayed(() -> { try { slow.await(); } catch (InterruptedException e) { } }, 0);
        ServerTest.tap(ChatSession.chatRow(session.activity.getSupportFragmentManager(), serviceChat));
        session.await(() -> session.shown("COMPOSE_SERVICE_TAG") != null && session.shown("COMPOSE_SERVICE_TAG").getView() != null);
        slow.countDown();
        View posts = session.shown("COMPOSE_SERVICE_TAG").getView();
        session.await(() -> MediaSession.item(posts, "Gift cards") != null && MediaSession.item(posts, "Gift cards").isShown());
        session.activity.onBackPressed();
        session.await(() -> session.shown("COMPOSE_SERVICE_TAG") == null);
        openByRow(channelId);
        // the new channel's info counts its one member, reads private and has no link name
        session.showing(View.NO_ID, "1 member");
        coversChat("ChannelDetailFragment", R.id.floatHeaderView);
        RecyclerView rows = child("ChannelDetailFragment").getView().findViewById(R.id.recycler_view);
        rows.measure(0, 0);
        rows.layout(0, 0, 1000, 4000);
        View owner = rows.findViewHolderForAdapterPosition(2).itemView; // the owner row (link, type and link name)
        assertEquals("Private", ((TextView) owner.findViewById(R.id.tv_group_type)).getText().toString());
        assertEquals("", ((TextView) owner.findViewById(R.id.tv_linkId)).getText().toString());

        // the app starts anew from its store: the channel's row opens its chat, whose info shows the owner's rows
        // (members and admins) again, and Edit channel below
        ChatroomManager.clearAll();
        session.activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // the peer's private chat reads as before: his text, with no sender's name before it
        assertEquals("hi", ((TextView) ReflectionHelpers.getField(ChatSession.chatRow(session.activity.getSupportFragmentManager(), peerChat),
                "lastMessageView")).getText().toString());
        assertEquals("Mobile top-up", title(serviceChat));
        openByRow(channelId);
        ServerTest.dragTo(child("ChannelDetailFragment").getView().findViewById(R.id.recycler_view),
                () -> child("ChannelDetailFragment").getView().findViewById(R.id.memberList));
        pressMenuItem("ChannelDetailFragment", R.id.action_edit_channel);
        session.answer("Daily");
        session.await(() -> "Daily".equals(new JSONObject(session.call("GET", "/group/" + channelId + ".json", null)).getJSONObject("data").getString("name")));
        session.await(() -> "Daily".equals(ChatroomManager.getGroup(channelId).title));
    }

    @Test
    public void ownerAddsAMember() throws Exception {
        MainActivity activity = session.signIn("09120000085");
        int saraId = session.friend("09120000086", "Sara");
        long channelId = submitChannelForm(activity, "News");
        pressInfo("ChannelDetailFragment");

        ServerTest.tap(ServerTest.dragTo(child("ChannelDetailFragment").getView().findViewById(R.id.recycler_view),
                () -> child("ChannelDetailFragment").getView().findViewById(R.id.ln_add_member)));
        awaitShown("cntactPickerFragment");
        ServerTest.tap(pickerRow(child("cntactPickerFragment").getView(), saraId));
        ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.POSITIVE).performClick();
        session.await(() -> group(channelId).getInt("member_count") == 2);
    }

    @Test
    public void memberAddedByThePeerSeesAMembersView() throws Exception {
        JSONObject owner = session.register("09120000087");
        session.signIn("09120000088");
        // a few older chats, each opened by a peer's text, then a peer's new channel: a peer's new text in the oldest chat
        // puts its row first in the list, and the channel's post then puts the channel's row first
        JSONObject[] peers = {session.register("09120000091"), session.register("09120000092"), session.register("09120000093")};
        String me = "/" + session.me.getInt("userId");
        for (JSONObject peer : peers) write(peer, "u/" + peer.getInt("userId") + me, "hi");
        long[] older = {chatWith(peers[0]), chatWith(peers[1]), chatWith(peers[2])};
        long channelId = createdByPeer(owner, "channel", "Radio");
        write(peers[0], "u/" + peers[0].getInt("userId") + me, "again");
        session.await(() -> firstRow() == older[0]);
        write(owner, "g/" + channelId, "news");
        session.await(() -> firstRow() == channelId);
        openByRow(channelId);
        // a member's rows (no members and admins) and menu (Leave channel, no Edit channel)
        RecyclerView rows = child("ChannelDetailFragment").getView().findViewById(R.id.recycler_view);
        rows.measure(0, 0);
        rows.layout(0, 0, 1000, 4000);
        assertNull(rows.findViewById(R.id.memberList));
        Toolbar toolbar = child("ChannelDetailFragment").getView().findViewById(R.id.toolbar);
        session.await(() -> {
            ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS); // the action bar fills its menu on the next frame
            return toolbar.getMenu().findItem(R.id.action_leave) != null;
        });
        assertNull(toolbar.getMenu().findItem(R.id.action_edit_channel));
    }

    @Test
    public void adminSeesNoLinkIcon() throws Exception {
        JSONObject owner = session.register("09120000089");
        session.signIn("09120000090");
        long channelId = createdByPeer(owner, "channel", "Kooh");
        MqttClient other = ServerTest.connect(session.server, owner);
        other.publish("g/" + channelId, ("{\"type\":\"groupAdmin\",\"identifier\":\"79\",\"data\":{\"admin\":true,\"users\":["
                + session.me.getInt("userId") + "]}}").getBytes(), 1, false);
        session.await(() -> Integer.valueOf(1).equals(ChatroomManager.getGroup(channelId).optionalValue)); // the admin event read
        other.disconnect();
        openByRow(channelId);
        // the admin's settings card, with no link row and no link icon between Gallery and Add members
        View info = child("ChannelDetailFragment").getView();
        ServerTest.dragTo(info.findViewById(R.id.recycler_view), () -> info.findViewById(R.id.ln_add_member));
        assertEquals(View.GONE, info.findViewById(R.id.ln_link).getVisibility());
        assertEquals(View.GONE, info.findViewById(R.id.icon_refreshId).getVisibility());
    }

    /** A text that user's phone sends on topic (u/from/to a private chat's, g/id a group's or channel's). */
    private static void write(JSONObject user, String topic, String text) throws Exception {
        MqttClient client = ServerTest.connect(session.server, user);
        client.publish(topic, new JSONObject().put("type", "msgText").put("identifier", "t" + System.nanoTime()).put("data", text).toString().getBytes(), 1, false);
        client.disconnect();
    }

    /** Follows a service's link (gap://@link), touches Subscribe on its details page and goes back to the chat list; its chat. */
    private static long subscribeByLink(String link) throws Exception {
        session.activity.onNewIntent(new android.content.Intent(android.content.Intent.ACTION_VIEW, android.net.Uri.parse("gap://@" + link)));
        session.await(() -> session.shown(DetailsFragment.TAG) != null && ((DetailsFragment) session.shown(DetailsFragment.TAG)).recyclerView != null
                && ((DetailsFragment) session.shown(DetailsFragment.TAG)).recyclerView.findViewHolderForAdapterPosition(0) != null);
        ServerTest.tap(((DetailsFragment) session.shown(DetailsFragment.TAG)).recyclerView.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.btn_download));
        session.await(() -> session.shown("COMPOSE_SERVICE_TAG") != null && session.shown("COMPOSE_SERVICE_TAG").getView() != null);
        long chatId = ((com.pelbenix.messenger.activity.ComposeServiceFragment) session.shown("COMPOSE_SERVICE_TAG")).chatRoomId;
        session.activity.onBackPressed();
        session.await(() -> session.shown("COMPOSE_SERVICE_TAG") == null);
        session.activity.onBackPressed(); // the details page
        session.await(() -> session.shown(DetailsFragment.TAG) == null);
        return chatId;
    }

    /** The title that the chat's row reads in the chat list, once it shows there, the list dragged up to it and back. */
    private static String title(long chatId) throws Exception {
        RecyclerView list = shownList();
        session.await(() -> {
            if (list.findViewWithTag(chatId) != null) return true;
            if (list.canScrollVertically(1)) ServerTest.drag(list, 100); // the row may lie below the window
            return false;
        });
        View row = ServerTest.dragTo(list, () -> list.findViewWithTag(chatId));
        String title = ((TextView) ReflectionHelpers.getField(row, "titleView")).getText().toString();
        while (list.canScrollVertically(-1)) ServerTest.drag(list, -400); // back to the list's top, where the other rows show
        return title;
    }

    /** The unread count that the chat's row in the chat list shows; "" while it shows none. */
    private static String unreadBadge(long chatId) throws Exception {
        ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS); // a frame binds the row
        TextView badge = ((com.pelbenix.messenger.demo.Cell.ConversationCell) ChatSession.chatRow(session.activity.getSupportFragmentManager(), chatId)).unreadBadge;
        return badge != null && badge.isShown() ? badge.getText().toString() : "";
    }

    /** The chat that the app stored the peer's text in, once stored. */
    private static long chatWith(JSONObject peer) throws Exception {
        int id = peer.getInt("userId");
        session.await(() -> MessageDatabase.getAllMessages().stream().anyMatch(m -> m.messageSender.id == id));
        return MessageDatabase.getAllMessages().stream().filter(m -> m.messageSender.id == id).findFirst().get().groupId;
    }

    /** The chat whose row the chat list shows first, whole where the window shows it; 0 while none shows. */
    private static long firstRow() {
        ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS); // a frame lays the list out
        RecyclerView list = shownList();
        RecyclerView.ViewHolder first = list == null ? null : list.findViewHolderForAdapterPosition(0);
        android.graphics.Rect shown = new android.graphics.Rect();
        if (first != null && first.itemView.getGlobalVisibleRect(shown) && shown.height() == first.itemView.getHeight()) return (Long) first.itemView.getTag();
        return 0;
    }

    /** The chat list that shows, or null. */
    private static RecyclerView shownList() {
        for (android.support.v4.app.Fragment fragment : session.activity.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof ConversationListFragment && fragment.getView() != null && fragment.getView().isShown()) return ((ConversationListFragment) fragment).recyclerView;
        }
        return null;
    }

    /** Touches the chat's row in the chat list; the chat opens (not the service screen) and its info button shows the info. */
    private static void openByRow(long channelId) throws Exception {
        openByRow(channelId, "ChannelDetailFragment");
    }
}
