package unnamed;

import static org.junit.Assert.assertNotEquals;

import android.view.View;

import com.pelbenix.messenger.R;
import com.pelbenix.messenger.activity.CreateGroupFragment;
import com.pelbenix.messenger.activity.MainActivity;
import com.rey.material.widget.EditText;

import org.json.JSONException;
import org.json.JSONObject;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Collections;

import stubserver.StubServer;

/**
 * Against the stand-in server: the new-group and new-channel forms send a groupCreate on g/0 over MQTT, and the
 * server's answer arrives in the new group's and channel's own chat with the name typed.
 */
@RunWith(RobolectricTestRunner.class)
public class GroupCreateTest {
    private static ContactsSession session;

    @BeforeClass
    public static void startServer() throws Exception {
        session = new ContactsSession(StubServer.start());
    }

    @AfterClass
    public static void stopServer() throws Exception {
        session.server.stop();
    }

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

        activity.replaceFragment(ViewIds.composeFrame, CreateGroupFragment.newInstance(new ArrayList<>(Collections.singletonList(peerId))),
                CreateGroupFragment.class.getSimpleName());
        session.await(() -> session.shown("CreateGroupFragment") != null);
        View form = session.shown("CreateGroupFragment").getView();
        ((EditText) form.findViewById(R.id.edt_name)).setText("Team");
        form.findViewById(R.id.rd_private).performClick();
        form.findViewById(R.id.btn_confirm_info).performClick();
        session.await(() -> created("Team") != null);

        activity.openCreateChannel();
        session.await(() -> session.shown("CreateChannelFragment") != null);
        form = session.shown("CreateChannelFragment").getView();
        ((EditText) form.findViewById(R.id.et_name)).setText("News");
        form.findViewById(R.id.rd_private).performClick();
        form.findViewById(R.id.btn_confirm).performClick();
        session.await(() -> created("News") != null);
        assertNotEquals(created("Team").groupId, created("News").groupId);
    }
}
