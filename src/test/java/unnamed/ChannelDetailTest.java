package unnamed;

import com.pelbenix.messenger.R;
import com.pelbenix.messenger.activity.MainActivity;

import org.json.JSONObject;
import org.junit.Test;

/** Against the stand-in server: the owner of a new channel opens its info from the chat's info button and renames it. */
public class ChannelDetailTest extends GroupsTest {

    @Test
    public void ownerRenamesTheChannel() throws Exception {
        MainActivity activity = session.signIn("09120000084");
        long channelId = submitChannelForm(activity, "News");
        pressInfo("ChannelDetailFragment");

        pressMenuItem("ChannelDetailFragment", R.id.action_edit_channel);
        session.answer("Daily");
        session.await(() -> "Daily".equals(new JSONObject(session.call("GET", "/group/" + channelId + ".json", null)).getJSONObject("data").getString("name")));
        session.await(() -> "Daily".equals(ChatroomManager.getGroup(channelId).title));
    }
}
