package unnamed;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;

import com.pelbenix.messenger.R;
import com.pelbenix.messenger.activity.MainActivity;
import com.pelbenix.messenger.app.SmsApp;
import com.pelbenix.messenger.view.smarttablayout.SmartTabLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

/**
 * The drawer layout's tab strip, each tab touched where it shows, and the dial pad opened by its button on the Calls
 * tab: a contact's number, typed on the keys as the phone book writes it (a slip taken back by backspace), is called
 * as that user, so the contact's phone rings with this user's number.
 */
@RunWith(RobolectricTestRunner.class)
public class DialPadContactCallTest {
    @Test
    public void contactsNumberTypedOnThePadRingsTheirPhone() throws Exception {
        CallsSession session = new CallsSession();
        CallsSession.Phone other = new CallsSession.Phone("+989357730002");
        Preferences.put("APP_STYLE", 0); // the drawer layout, as ChangeUXFragment stores it
        SmsApp.appStyle = 0;
        MainActivity activity = session.signIn("09357730001");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO, Manifest.permission.READ_PHONE_STATE);
        CallsSession.befriend("+989357730002", "Sara");

        // each tab of the strip shows on the window, and a touch on it brings its page
        MainTabsAdapter tabs = ReflectionHelpers.getField(activity, "pagerAdapter");
        SmartTabLayout strip = activity.findViewById(2131298015);
        for (int tab = 0; tab < tabs.getCount(); tab++) {
            CallsSession.assertOnScreen(strip.getTabAt(tab));
            ServerTest.tap(strip.getTabAt(tab));
            int shown = tab;
            CallsSession.await(() -> tabs.currentFragment == tabs.getFragmentAt(shown));
        }
        CallsSession.openDialPad(activity); // the Calls tab again, and its button
        DialPadFragment pad = session.shown(DialPadFragment.TAG);
        int[] keys = {R.id.plus_layout, R.id.num1, R.id.num2, R.id.num3, R.id.num4, R.id.num5, R.id.num6, R.id.num7, R.id.num8, R.id.num9};
        for (char digit : "093577300029".toCharArray()) ServerTest.tap(pad.getView().findViewById(keys[digit - '0']));
        ServerTest.tap(pad.getView().findViewById(R.id.back_spacebar)); // the last digit was a slip
        ServerTest.tap(pad.getView().findViewById(R.id.customButton));

        session.callScreen();
        CallsSession.await(() -> other.sip.isInComingInvitePending());
        assertEquals("09357730001", other.sip.getCurrentCall().getRemoteAddress().getUserName());
        other.mqtt.disconnect();
    }
}
