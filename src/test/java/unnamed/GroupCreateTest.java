package unnamed;

import static org.junit.Assert.assertNotEquals;

import com.pelbenix.messenger.activity.MainActivity;

import org.json.JSONException;
import org.json.JSONObject;
import org.junit.Test;

/**
 * Against the stand-in server, in each of the three layouts: the chat list's new-message button leads to the new-group
 * and new-channel forms, which send a groupCreate on g/0 over MQTT, and the server's answer arrives in the new group's
 * and channel's own chat with the name typed.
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

    /** A group with a contact and a channel, each made from the chat list of the app in this layout. */
    private static void createFromTheChatList(int layout, String mobile, String friendMobile) throws Exception {
        MainActivity activity = session.signIn(mobile, layout);
        int friendId = session.friend(friendMobile, "Sara");

        long group = submitGroupForm(activity, "Team" + layout, friendId);
        session.await(() -> created("Team" + layout) != null && created("Team" + layout).groupId == group);

        long channel = submitChannelForm(activity, "News" + layout);
        session.await(() -> created("News" + layout) != null && created("News" + layout).groupId == channel);
        assertNotEquals(group, channel);
    }

    @Test
    public void fromTheTabsAndDrawerLayout() throws Exception {
        createFromTheChatList(0, "09120000021", "09120000022");
    }

    @Test
    public void fromTheBottomTabsLayout() throws Exception {
        createFromTheChatList(1, "09120000023", "09120000024");
    }

    @Test
    public void fromTheDrawerAndOneListLayout() throws Exception {
        createFromTheChatList(2, "09120000025", "09120000026");
    }
}
