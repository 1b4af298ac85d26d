package unnamed;

import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import com.pelbenix.messenger.R;
import com.pelbenix.messenger.activity.CreateGroupFragment;
import com.pelbenix.messenger.activity.MainActivity;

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
 * server's answer brings the new group or channel into ChatroomManager under the name typed.
 */
@RunWith(RobolectricTestRunner.class)
public class GroupCreateTest {
    private static ContactsSession session;

    @BeforeClass
    public static void startServer() throws Exception {
        session = new ContactsSession(StubServer.start());
        System.setProperty(AppSettings.API_URL_PROPERTY, session.server.apiUrl());
    }

    @AfterClass
    public static void stopServer() throws Exception {
        session.server.stop();
    }

    private static GroupInfo2 chatNamed(String title) {
        for (GroupInfo2 group : ChatroomManager.getChatrooms().values()) {
            if (title.equals(group.title)) return group;
        }
        return null;
    }

    @Test
    public void groupAndChannelFormsCreateThem() throws Exception {
        int peerId = session.register("09120000022").getInt("userId");
        MainActivity activity = session.signIn("09120000021");

        activity.replaceFragment(ViewIds.composeFrame, CreateGroupFragment.newInstance(new ArrayList<>(Collections.singletonList(peerId))),
                CreateGroupFragment.class.getSimpleName());
        session.await(() -> activity.getSupportFragmentManager().findFragmentByTag("CreateGroupFragment") != null);
        android.view.View form = activity.getSupportFragmentManager().findFragmentByTag("CreateGroupFragment").getView();
        ((com.rey.material.widget.EditText) form.findViewById(R.id.edt_name)).setText("Team");
        Thread.setDefaultUncaughtExceptionHandler((t, e) -> { System.out.println("DBG uncaught " + t); e.printStackTrace(System.out); });
        form.findViewById(R.id.rd_private).performClick();
        form.findViewById(R.id.btn_confirm_info).performClick();
        try { session.await(() -> chatNamed("Team") != null); } finally {
            System.out.println("DBG chats=" + ChatroomManager.getChatrooms().size() + " msgs=" + MessageDatabase.getAllMessages().size());
            for (GroupInfo2 g : ChatroomManager.getChatrooms().values()) System.out.println("DBG chat " + g.groupId + " t=" + g.title + " grp=" + g.isGroup);
            for (ChatMessage m : MessageDatabase.getAllMessages()) System.out.println("DBG msg " + m.groupId + " " + m.action + " " + m.data);
            java.lang.reflect.Field f = CreateGroupFragment.class.getDeclaredField("requestId"); f.setAccessible(true);
            System.out.println("DBG req=" + f.get(activity.getSupportFragmentManager().findFragmentByTag("CreateGroupFragment")) + " conn=" + ConnectionManager.getInstance().isConnected(ConnectionManager.clientIdentifier));
            android.app.Dialog d = org.robolectric.shadows.ShadowDialog.getLatestDialog();
            System.out.println("DBG dialog=" + d + " " + (d instanceof com.afollestad.materialdialogs.MaterialDialog ? ((com.afollestad.materialdialogs.MaterialDialog) d).getContentView().getText() : ""));
            System.out.println("DBG priv=" + ((android.widget.CompoundButton) form.findViewById(R.id.rd_private)).isChecked());
            System.out.println("DBG err=" + ((TextView) form.findViewById(R.id.txtError)).getText());
        }

        activity.openCreateChannel();
        session.await(() -> activity.getSupportFragmentManager().findFragmentByTag("CreateChannelFragment") != null);
        form = activity.getSupportFragmentManager().findFragmentByTag("CreateChannelFragment").getView();
        ((TextView) form.findViewById(R.id.et_name)).setText("News");
        form.findViewById(R.id.rd_private).performClick();
        form.findViewById(R.id.btn_confirm).performClick();
        session.await(() -> chatNamed("News") != null);
        assertTrue(chatNamed("News").isChannel);
    }
}
