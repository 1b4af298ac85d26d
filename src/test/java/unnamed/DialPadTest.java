package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.pelbenix.messenger.Call.Activity.SipCallActivity;
import com.pelbenix.messenger.R;
import com.pelbenix.messenger.activity.MainActivity;
import com.pelbenix.messenger.app.SmsApp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The dial pad, opened by the drawer layout's call log button, covering the tab under it: a number typed on the keys
 * and called, touched where they show, goes out as a msgCall for a phone number (u/0/<me>), opens the call screen, and the server's answer makes that number the SIP user to dial; as nobody
 * registered it, the call fails and the screen hangs up.
 */
@RunWith(RobolectricTestRunner.class)
public class DialPadTest {
    @Test
    public void typedNumberIsSignalledAndOpensTheCallScreen() throws Exception {
        CallsSession session = new CallsSession();
        Preferences.put("APP_STYLE", 0); // the drawer layout, as ChangeUXFragment stores it: its call log has the pad's button
        SmsApp.appStyle = 0;
        MainActivity activity = session.signIn("09120000061");
        CallsSession.openDialPad(activity);
        DialPadFragment pad = session.shown(DialPadFragment.TAG);
        // the pad covers the Calls tab: a touch on its empty part, over the tab's button that opened it, opens no second pad
        int screens = activity.getSupportFragmentManager().getBackStackEntryCount();
        ServerTest.tap(activity.findViewById(ViewIds.fab_services));
        assertEquals(screens, activity.getSupportFragmentManager().getBackStackEntryCount());
        for (int key : new int[]{R.id.num2, R.id.num1, R.id.num5, R.id.num5, R.id.num1, R.id.num2, R.id.num3, R.id.num4}) {
            ServerTest.tap(pad.getView().findViewById(key));
        }
        ServerTest.tap(pad.getView().findViewById(R.id.customButton));

        Intent screen = shadowOf(activity).getNextStartedActivity();
        assertEquals(SipCallActivity.class.getName(), screen.getComponent().getClassName());
        assertEquals("+9821551234", screen.getStringExtra("CallToNumber"));
        SipCallActivity call = Robolectric.buildActivity(SipCallActivity.class, screen).setup().get();
        CallsSession.await(() -> "+9821551234".equals(Preferences.getString("SIP_USERNAME_RECEIVER", "")));
        assertEquals("127.0.0.1", Preferences.getString("SIP_DOMIN", ""));
        assertFalse(call.isFinishing());
        // nobody registered the number: the SIP server can't reach it, and the call screen hangs up
        CallsSession.await(() -> CallLog.isConfigured);
        CallsSession.await(call::isFinishing);
        assertNull(LinphoneManager.getCore().getCurrentCall());
    }
}
