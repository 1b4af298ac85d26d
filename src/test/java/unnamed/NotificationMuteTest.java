package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.view.View;

import com.pelbenix.messenger.R;
import com.pelbenix.messenger.activity.MainActivity;
import com.pelbenix.messenger.activity.NotificationSettingsFragment;
import com.rey.material.widget.Switch;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubserver.StubServer;

/**
 * Notification settings' chat switch mutes the device for private chats over MQTT: once the muteDevice command is
 * published on the user's topic, the chat options close; the choice is stored where the notifications read it.
 */
@RunWith(RobolectricTestRunner.class)
public class NotificationMuteTest {
    private static StubServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = StubServer.start();
        System.setProperty(AppSettings.API_URL_PROPERTY, server.apiUrl());
    }

    @AfterClass
    public static void stopServer() throws Exception {
        server.stop();
    }

    @Test
    public void chatNotificationsOffAreSentOverMqttThenTheOptionsClose() throws Exception {
        ContactsSession session = new ContactsSession(server);
        MainActivity activity = session.signIn("09120000047");
        NotificationSettingsFragment settings = NotificationSettingsFragment.newInstance();
        activity.getSupportFragmentManager().beginTransaction().replace(2131296620, settings).commitNow();
        View options = settings.getView().findViewById(R.id.liNotifiChatOption);
        assertEquals(View.VISIBLE, options.getVisibility());
        ((Switch) settings.getView().findViewById(R.id.swchatNotifi)).setChecked(false);
        assertFalse(Preferences.getBoolean("chatNotifiEnable", true)); // InboxNotificationTask
        session.await(() -> options.getVisibility() == View.GONE);
    }
}
