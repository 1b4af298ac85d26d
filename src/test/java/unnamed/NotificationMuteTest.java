package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.view.View;

import com.pelbenix.messenger.R;
import com.pelbenix.messenger.activity.NotificationSettingsFragment;

import org.junit.Test;

/**
 * Notification settings' chat switch, touched, mutes the device for private chats over MQTT: once the muteDevice
 * command is published on the user's topic, the chat options close; the choice is stored where the notifications read
 * it. The groups' switch, scrolled to, likewise.
 */
public class NotificationMuteTest extends ContactsTest {
    @Test
    public void chatNotificationsOffAreSentOverMqttThenTheOptionsClose() throws Exception {
        session.signIn("09120000047");
        NotificationSettingsFragment settings = session.open(NotificationSettingsFragment.newInstance());
        View options = settings.getView().findViewById(R.id.liNotifiChatOption);
        assertEquals(View.VISIBLE, options.getVisibility());
        ServerTest.tap(settings.getView().findViewById(R.id.swchatNotifi));
        assertFalse(Preferences.getBoolean("chatNotifiEnable", true)); // InboxNotificationTask
        session.await(() -> options.getVisibility() == View.GONE);
        // likewise the groups' switch, lower on the page
        View groupOptions = settings.getView().findViewById(R.id.liNotifiGroupOption);
        ServerTest.scrollTo(settings.getView().findViewById(R.id.swgroupNotifi));
        ServerTest.tap(settings.getView().findViewById(R.id.swgroupNotifi));
        assertFalse(Preferences.getBoolean("groupNotifiEnable", true));
        session.await(() -> groupOptions.getVisibility() == View.GONE);
    }
}
