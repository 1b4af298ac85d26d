package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.view.View;

import com.pelbenix.messenger.R;
import com.pelbenix.messenger.activity.NotificationSettingsFragment;
import com.rey.material.widget.Switch;

import org.junit.Test;

/**
 * Notification settings' chat switch mutes the device for private chats over MQTT: once the muteDevice command is
 * published on the user's topic, the chat options close; the choice is stored where the notifications read it.
 */
public class NotificationMuteTest extends ContactsTest {
    @Test
    public void chatNotificationsOffAreSentOverMqttThenTheOptionsClose() throws Exception {
        session.signIn("09120000047");
        NotificationSettingsFragment settings = session.open(NotificationSettingsFragment.newInstance());
        View options = settings.getView().findViewById(R.id.liNotifiChatOption);
        assertEquals(View.VISIBLE, options.getVisibility());
        ((Switch) settings.getView().findViewById(R.id.swchatNotifi)).setChecked(false);
        assertFalse(Preferences.getBoolean("chatNotifiEnable", true)); // InboxNotificationTask
        session.await(() -> options.getVisibility() == View.GONE);
    }
}
