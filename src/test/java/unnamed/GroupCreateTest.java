package unnamed;

import static org.junit.Assert.assertNotEquals;

import com.pelbenix.messenger.activity.MainActivity;

import org.json.JSONException;
import org.json.JSONObject;
import org.junit.Test;

/**
 * Against the stand-in server: the new-group and new-channel forms send a groupCreate on g/0 over MQTT, and the
 * server's answer arrives in the new group's and channel's own chat with the name typed.
 */
public class GroupCreateTest extends GroupsTest {

    /** The server's groupCreate answer as the app stored it: a service message in the new chat, its data the name. */
    private static ChatMessage created(String name) throws JSONException {
        for (ChatMessage message : MessageDatabase.getAllMessages()) {
            if ("groupCreate".equals(message.type) && message.groupId > 0 && name.equals(new JSONObject(message.data).optString("name"))) {
                return message;
            }
        }
        return null;
    }

    @Test
    public void groupAndChannelFormsCreateThem() throws Exception {
        int peerId = session.register("09120000022").getInt("userId");
        MainActivity activity = session.signIn("09120000021");

        submitGroupForm(activity, "Team", peerId);
        session.await(() -> created("Team") != null);

        submitChannelForm(activity, "News");
        session.await(() -> created("News") != null);
        assertNotEquals(created("Team").groupId, created("News").groupId);
    }
}
