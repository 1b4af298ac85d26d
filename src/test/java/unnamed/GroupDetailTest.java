package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.pelbenix.messenger.R;
import com.pelbenix.messenger.activity.ChatSession;
import com.pelbenix.messenger.activity.MainActivity;
import com.pelbenix.messenger.adapter.RVMembersCardAdapter;
import com.pelbenix.messenger.view.HeaderView;

import org.eclipse.paho.client.mqttv3.MqttClient;
import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.util.Arrays;
import java.util.List;

/**
 * Against the stand-in server: a group's info screen, opened from its chat's info button, kicks and adds members, makes
 * and removes an admin, renames and leaves the group; the server's group service messages (groupCreate, groupJoin,
 * groupKick, groupAdmin, groupName, groupLeave) reach the app's chats, members and the screen's member list; a
 * member's info screen counts the members. The info covers the whole window, the chat's bars too, and its round
 * button lies below the member count. Signed in again with the same number on an empty store, the imported chats'
 * rows show their last message in the order of their times, a group's info its members and link, an admin's info of a peer's channel its
 * members' rows, and a muted own channel's row opens its chat.
 */
public class GroupDetailTest extends GroupsTest {

    /** Touches this user's row of an admin list, scrolled to once the list (filled in the background) holds it. */
    private static void press(RecyclerView list, int userId) {
        ServerTest.tap(ServerTest.dragTo(list, () -> {
            for (int i = 0; i < list.getChildCount(); i++) {
                int at = list.getChildAdapterPosition(list.getChildAt(i));
                Object item = at < 0 ? null : ReflectionHelpers.<List<Object>>getField(list.getAdapter(), "items").get(at);
                if (item instanceof UserProfile && ((UserProfile) item).userId == userId) return list.getChildAt(i).findViewById(R.id.rel_item);
            }
            return null;
        }));
    }

    private static boolean isAdmin(long groupId, int userId) throws Exception {
        JSONArray admins = new JSONObject(session.call("GET", "/group/getAdmins/" + groupId + ".json", null)).getJSONArray("data");
        for (int i = 0; i < admins.length(); i++) {
            if (admins.getJSONObject(i).getInt("id") == userId) return true;
        }
        return false;
    }

    /** The shown group info screen's member list, once it holds count members (any number for -1). */
    private static RecyclerView memberList(int count) throws Exception {
        RecyclerView list = child("GroupDetailFragment").getView().findViewById(R.id.recyclerViewMember);
        session.await(() -> list.getAdapter() != null && (count < 0 || list.getAdapter().getItemCount() == count));
        return list;
    }

    /** The shown group info screen's scrolling page. */
    private static View info() {
        return ContactsSession.find(child("GroupDetailFragment").getView(), NestedScrollView.class);
    }

    /** Creates a group with the members on the app's form, then presses the info button of the chat the app opens. */
    private static RecyclerView openInfo(MainActivity activity, Integer... members) throws Exception {
        long groupId = submitGroupForm(activity, "Team", members);
        session.await(() -> ChatroomManager.getGroup(groupId).role == 2
                && MessageDatabase.loadMembers(groupId, false, 50).size() == members.length + 1);
        pressInfo("GroupDetailFragment");
        return memberList(members.length + 1);
    }

    @Test
    public void ownerKicksAMember() throws Exception {
        MainActivity activity = session.signIn("09120000071");
        int saraId = session.friend("09120000072", "Sara");
        RecyclerView members = openInfo(activity, saraId);
        long groupId = ChatroomManager.getCurrentGroupId();
        coversChat("GroupDetailFragment", R.id.float_header_view);

        // Sara's Manage button, scrolled to and touched
        int row = 0;
        while (((RVMembersCardAdapter) members.getAdapter()).members.get(row).userId != saraId) row++;
        int sara = row;
        ServerTest.tap(ServerTest.dragTo(info(), () -> members.findViewHolderForAdapterPosition(sara).itemView.findViewById(R.id.tv_manage_member)));
        ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.POSITIVE).performClick();
        session.await(() -> group(groupId).getInt("member_count") == 1);
        session.await(() -> members.getAdapter().getItemCount() == 1);
        assertEquals(1, MessageDatabase.loadMembers(groupId, false, 50).size());
    }

    @Test
    public void ownerAddsAMember() throws Exception {
        MainActivity activity = session.signIn("09120000073");
        int saraId = session.friend("09120000074", "Sara");
        int omidId = session.friend("09120000075", "Omid");
        RecyclerView members = openInfo(activity, saraId);
        long groupId = ChatroomManager.getCurrentGroupId();

        // the add-member row, below the window until the info is scrolled, then Omid picked and Done
        ServerTest.tap(ServerTest.dragTo(info(), () -> child("GroupDetailFragment").getView().findViewById(R.id.ln_add_member)));
        awaitShown("cntactPickerFragment");
        pickAndTapDone(child("cntactPickerFragment").getView(), omidId);
        session.await(() -> group(groupId).getInt("member_count") == 3);
        session.await(() -> members.getAdapter().getItemCount() == 3);
    }

    @Test
    public void ownerMakesAndRemovesAnAdmin() throws Exception {
        MainActivity activity = session.signIn("09120000076");
        int saraId = session.friend("09120000077", "Sara");
        openInfo(activity, saraId);
        long groupId = ChatroomManager.getCurrentGroupId();
        pressMenuItem("GroupDetailFragment", R.id.show_admin);
        awaitShown("showAdmin");
        View admins = child("showAdmin").getView();
        assertTrue(admins.getBackground() != null && admins.isClickable()); // the admins page covers the info
        ServerTest.tap(admins.findViewWithTag(1)); // the add-admin button
        awaitShown("SetAdminFragment");
        press(child("SetAdminFragment").getView().findViewById(R.id.contact_List), saraId);
        ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.POSITIVE).performClick();
        session.await(() -> isAdmin(groupId, saraId));
        session.await(() -> !ShadowDialog.getLatestDialog().isShowing()); // the progress dialog

        // the candidates page closes onto the admins page, which lists Sara too
        session.await(() -> child("SetAdminFragment") == null && child("showAdmin").getView() != null && ((RecyclerView) child("showAdmin").getView().findViewById(R.id.contact_List)).getAdapter().getItemCount() == 3);
        press(child("showAdmin").getView().findViewById(R.id.contact_List), saraId);
        ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.POSITIVE).performClick();
        session.await(() -> !isAdmin(groupId, saraId));
        session.await(() -> !ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void ownerRenamesTheGroup() throws Exception {
        MainActivity activity = session.signIn("09120000082");
        openInfo(activity, session.friend("09120000083", "Sara"));
        long groupId = ChatroomManager.getCurrentGroupId();
        pressMenuItem("GroupDetailFragment", R.id.rename_group);
        session.answer("Crew");
        session.await(() -> "Crew".equals(group(groupId).getString("name")));
        session.await(() -> "Crew".equals(ChatroomManager.getGroup(groupId).title));
    }

    @Test
    public void memberLeavesTheGroup() throws Exception {
        JSONObject owner = session.register("09120000079");
        MainActivity activity = session.signIn("09120000078");
        long groupId = createdByPeer(owner, "group", "Club");
        openInfo(activity, groupId, "GroupDetailFragment");
        memberList(-1);
        HeaderView header = ReflectionHelpers.getField(child("GroupDetailFragment"), "toolbarHeaderView");
        assertEquals("2 members", ((TextView) ReflectionHelpers.getField(header, "subtitleView")).getText().toString());

        pressMenuItem("GroupDetailFragment", R.id.leaveGroup);
        ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.POSITIVE).performClick();
        session.await(() -> groups().length() == 0);
        session.await(() -> ChatroomManager.getGroup(groupId).groupId == 0);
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
        // "Khabar" only once "Salam" is stored, so the two get different times and the rows one order
        session.await(() -> chat(first, darband).get("lastMessage").toString().contains("Salam"));
        other.publish("g/" + kanal, new JSONObject().put("type", "msgText").put("identifier", "k").put("data", "Khabar").toString().getBytes(), 1, false);
        session.await(() -> chat(first, kooh).getBoolean("mute") && chat(first, kanal).getBoolean("is_admin")
                && chat(first, kanal).get("lastMessage").toString().contains("Khabar"));
        phone.disconnect();
        other.disconnect();

        // the new phone, its store empty (its process knows no chat), signed in with the same number: its first start
        // imports the chats, whose rows show their last message
        ChatroomManager.clearAll();
        MainActivity activity = session.signIn("09120000092");
        session.await(() -> ((TextView) ReflectionHelpers.getField(ChatSession.chatRow(activity.getSupportFragmentManager(), darband), "lastMessageView"))
                .getText().toString().contains("Salam"));
        // the rows stand in the order of their last messages: Parisa's post in her channel, her text in Darband, my channel
        RecyclerView chats = (RecyclerView) ChatSession.chatRow(activity.getSupportFragmentManager(), kooh).getParent();
        session.await(() -> chats.getChildCount() > 2 && Arrays.asList(kanal, darband, kooh)
                .equals(Arrays.asList(chats.getChildAt(0).getTag(), chats.getChildAt(1).getTag(), chats.getChildAt(2).getTag())));
        // the group's info lists its two members and shows its invite link
        openByRow(darband, "GroupDetailFragment");
        memberList(2);
        RecyclerView rows = child("GroupDetailFragment").getView().findViewById(R.id.recyclerView);
        rows.measure(0, 0);
        rows.layout(0, 0, 1000, 4000);
        assertEquals(ApiConfig.linkPrefix + chat(first, darband).getString("hash"),
                ((TextView) rows.findViewHolderForAdapterPosition(2).itemView.findViewById(R.id.tv_link)).getText().toString());
        backToList("GroupDetailFragment");
        // the admin's info of Parisa's channel shows its members' rows; the muted own channel opens its chat
        openByRow(kanal, "ChannelDetailFragment");
        ServerTest.dragTo(child("ChannelDetailFragment").getView().findViewById(R.id.recycler_view),
                () -> child("ChannelDetailFragment").getView().findViewById(R.id.memberList));
        backToList("ChannelDetailFragment");
        openByRow(kooh, "ChannelDetailFragment");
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
}
