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
import com.pelbenix.messenger.activity.MainActivity;

import org.eclipse.paho.client.mqttv3.MqttClient;
import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

import java.util.concurrent.TimeUnit;

/**
 * Against the stand-in server: the owner of a new private channel opens its info from the chat's info button, which
 * covers the whole window and shows its members' count (clear of the round button), its type and no link name, and renames it, and adds a contact as a member by a touch on the
 * info's add-member row (scrolled to) and on the contact's row; after the app restarts from its store the owner's info
 * shows the owner's rows again; a member added at a peer's creation of a channel sees a member's view; an admin of a
 * private channel sees no link rows and no link icon; signed in again with the same number on an empty store, the
 * imported chats' rows show their last message, a group's info its members and link, an admin's info of a peer's
 * channel its members' rows, and a muted own channel's row opens its chat.
 */
public class ChannelDetailTest extends GroupsTest {

    @Test
    public void ownerRenamesTheChannel() throws Exception {
        MainActivity activity = session.signIn("09120000084");
        long channelId = submitChannelForm(activity, "News");
        pressInfo("ChannelDetailFragment");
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
        openByRow(createdByPeer(owner, "channel", "Radio"));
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

    @Test
    public void signingInAgainOnANewPhone() throws Exception {
        // the first phone and Parisa's (plain clients publishing as the app does): the group Darband with Parisa, her
        // text last, the muted channel Sedaye Kooh, and Parisa's channel Kanal-e Parisa, where she made me admin
        JSONObject parisa = session.register("09120000091"), first = session.register("09120000092");
        MqttClient phone = ServerTest.connect(session.server, first), other = ServerTest.connect(session.server, parisa);
        long darband = create(phone, first, "group", "Darband", parisa.getInt("userId"));
        long kooh = create(phone, first, "channel", "Sedaye Kooh");
        long kanal = create(other, first, "channel", "Kanal-e Parisa", first.getInt("userId"));
        phone.publish("g/" + kooh, new JSONObject().put("type", "mute").put("identifier", "m").put("data", true).toString().getBytes(), 1, false);
        other.publish("g/" + kanal, new JSONObject().put("type", "groupAdmin").put("identifier", "a").put("data", new JSONObject()
                .put("admin", true).put("users", new JSONArray().put(first.getInt("userId")))).toString().getBytes(), 1, false);
        other.publish("g/" + darband, new JSONObject().put("type", "msgText").put("identifier", "t").put("data", "Salam").toString().getBytes(), 1, false);
        session.await(() -> chat(first, kooh).getBoolean("mute") && chat(first, kanal).getBoolean("is_admin")
                && chat(first, darband).get("lastMessage").toString().contains("Salam"));
        phone.disconnect();
        other.disconnect();

        // the new phone, its store empty, signed in with the same number: its first start imports the chats, whose
        // rows show their last message
        MainActivity activity = session.signIn("09120000092");
        session.await(() -> ((TextView) ReflectionHelpers.getField(ChatSession.chatRow(activity.getSupportFragmentManager(), darband), "lastMessageView"))
                .getText().toString().contains("Salam"));
        // the group's info lists its two members and shows its invite link
        ServerTest.tap(ChatSession.chatRow(activity.getSupportFragmentManager(), darband));
        session.await(() -> session.shown("COMPOSE_TAG") != null && session.shown("COMPOSE_TAG").getView() != null);
        pressInfo("GroupDetailFragment");
        RecyclerView members = child("GroupDetailFragment").getView().findViewById(R.id.recyclerViewMember);
        session.await(() -> members.getAdapter() != null && members.getAdapter().getItemCount() == 2);
        RecyclerView rows = child("GroupDetailFragment").getView().findViewById(R.id.recyclerView);
        rows.measure(0, 0);
        rows.layout(0, 0, 1000, 4000);
        assertEquals(ApiConfig.linkPrefix + chat(first, darband).getString("hash"),
                ((TextView) rows.findViewHolderForAdapterPosition(2).itemView.findViewById(R.id.tv_link)).getText().toString());
        backToList("GroupDetailFragment");
        // the admin's info of Parisa's channel shows its members' rows; the muted own channel opens its chat
        openByRow(kanal);
        ServerTest.dragTo(child("ChannelDetailFragment").getView().findViewById(R.id.recycler_view),
                () -> child("ChannelDetailFragment").getView().findViewById(R.id.memberList));
        backToList("ChannelDetailFragment");
        openByRow(kooh);
    }

    /** A private group or channel that a plain client creates with these members; its id once user has it. */
    private static long create(MqttClient client, JSONObject user, String type, String name, int... members) throws Exception {
        client.publish("g/0", new JSONObject().put("type", "groupCreate").put("identifier", name).put("data", new JSONObject()
                .put("type", type).put("name", name).put("access", "private").put("users", new JSONArray(members))).toString().getBytes(), 1, false);
        long[] id = new long[1];
        session.await(() -> {
            JSONArray list = new JSONObject(ServerTest.call("GET", "/group.json", null, user.getString("token"))).getJSONObject("data").getJSONArray("groups");
            for (int i = 0; i < list.length(); i++) if (name.equals(list.getJSONObject(i).getString("name"))) id[0] = list.getJSONObject(i).getLong("groupId");
            return id[0] > 0;
        });
        return id[0];
    }

    /** The chat as the server has it for user. */
    private static JSONObject chat(JSONObject user, long id) throws Exception {
        return new JSONObject(ServerTest.call("GET", "/group/" + id + ".json", null, user.getString("token"))).getJSONObject("data");
    }

    /** Back from the chat's info screen under tag, then from the chat, to the chat list. */
    private static void backToList(String tag) throws Exception {
        session.activity.onBackPressed();
        session.await(() -> child(tag) == null);
        session.activity.onBackPressed();
        session.await(() -> session.shown("COMPOSE_TAG") == null);
    }

    /** Touches the chat's row in the chat list; the chat opens (not the service screen) and its info button shows the info. */
    private static void openByRow(long channelId) throws Exception {
        ServerTest.tap(ChatSession.chatRow(session.activity.getSupportFragmentManager(), channelId));
        session.await(() -> session.shown("COMPOSE_TAG") != null && session.shown("COMPOSE_TAG").getView() != null);
        pressInfo("ChannelDetailFragment");
    }
}
