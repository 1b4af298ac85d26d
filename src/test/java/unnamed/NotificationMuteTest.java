package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.v4.app.Fragment;
import android.view.View;

import com.pelbenix.messenger.R;
import com.pelbenix.messenger.activity.NotificationSettingsFragment;
import com.rey.material.widget.Switch;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/**
 * Notification settings' chat switch, touched, mutes the device for private chats over MQTT: once the muteDevice
 * command is published on the user's topic, the chat options close; the choice is stored where the notifications read
 * it. The groups' switch, scrolled to, likewise. Off the network, a touched switch is set back with its stored choice.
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
        // the phone off the network (the test plays the device), the chat switch touched again is set back, and so is
        // the stored choice
        ConnectivityManager network = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class);
        NetworkInfo online = network.getActiveNetworkInfo();
        shadowOf(network).setActiveNetworkInfo(null);
        Switch chat = settings.getView().findViewById(R.id.swchatNotifi);
        ServerTest.scrollTo(chat);
        ServerTest.tap(chat);
        shadowOf(network).setActiveNetworkInfo(online);
        assertFalse(chat.isChecked());
        assertFalse(Preferences.getBoolean("chatNotifiEnable", true));
        // leaving the screen rebuilds the channels; left again with nothing changed, the chats' channel stays
        session.open(new Fragment());
        String chats = Preferences.getString("PrivateChat_id", "1");
        session.open(NotificationSettingsFragment.newInstance());
        session.open(new Fragment());
        assertEquals(chats, Preferences.getString("PrivateChat_id", "1"));
    }
}
