package unnamed;

import static org.junit.Assert.assertEquals;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.pelbenix.messenger.R;
import com.pelbenix.messenger.activity.MainActivity;

import org.eclipse.paho.client.mqttv3.MqttClient;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

/**
 * Against the stand-in server: the owner of a new private channel opens its info from the chat's info button, which
 * covers the whole window and shows its members' count (clear of the round button), its type and no link name, and renames it, and adds a contact as a member by a touch on the
 * info's add-member row (scrolled to) and on the contact's row; an admin of a private channel sees no link rows and no
 * link icon.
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
    public void adminSeesNoLinkIcon() throws Exception {
        JSONObject owner = session.register("09120000087");
        MainActivity activity = session.signIn("09120000088");
        String me = "[" + session.me.getInt("userId") + "]";
        MqttClient other = ServerTest.connect(session.server, owner);
        other.publish("g/0", ("{\"type\":\"groupCreate\",\"identifier\":\"78\",\"data\":{\"type\":\"channel\",\"name\":\"Kooh\","
                + "\"access\":\"private\",\"users\":" + me + "}}").getBytes(), 1, false);
        session.await(() -> groups().length() == 1);
        long channelId = groups().getJSONObject(0).getLong("groupId");
        session.await(() -> ChatroomManager.getGroup(channelId).groupId == channelId);
        other.publish("g/" + channelId, ("{\"type\":\"groupAdmin\",\"identifier\":\"79\",\"data\":{\"admin\":true,\"users\":" + me + "}}").getBytes(), 1, false);
        session.await(() -> Integer.valueOf(1).equals(ChatroomManager.getGroup(channelId).optionalValue)); // the admin event read
        other.disconnect();
        openInfo(activity, channelId, "ChannelDetailFragment");
        // the admin's settings card, with no link row and no link icon between Gallery and Add members
        View info = child("ChannelDetailFragment").getView();
        ServerTest.dragTo(info.findViewById(R.id.recycler_view), () -> info.findViewById(R.id.ln_add_member));
        assertEquals(View.GONE, info.findViewById(R.id.ln_link).getVisibility());
        assertEquals(View.GONE, info.findViewById(R.id.icon_refreshId).getVisibility());
    }
}
