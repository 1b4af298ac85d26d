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
 * The dial pad opened by the drawer layout's button on the Calls tab: a contact's number, typed as the phone book
 * writes it, is called as that user, so the contact's phone rings with this user's number.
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

        MainTabsAdapter tabs = ReflectionHelpers.getField(activity, "pagerAdapter");
        int calls = 0;
        while (!(tabs.getFragmentAt(calls) instanceof ChatSearchFragment)) calls++;
        ((SmartTabLayout) activity.findViewById(2131298015)).getTabAt(calls).performClick();
        CallsSession.await(() -> tabs.currentFragment instanceof ChatSearchFragment);
        activity.findViewById(ViewIds.fab_services).performClick();
        DialPadFragment pad = session.shown(DialPadFragment.TAG);
        int[] keys = {R.id.plus_layout, R.id.num1, R.id.num2, R.id.num3, R.id.num4, R.id.num5, R.id.num6, R.id.num7, R.id.num8, R.id.num9};
        for (char digit : "09357730002".toCharArray()) pad.getView().findViewById(keys[digit - '0']).performClick();
        pad.getView().findViewById(R.id.customButton).performClick();

        session.callScreen();
        CallsSession.await(() -> other.sip.isInComingInvitePending());
        assertEquals("09357730001", other.sip.getCurrentCall().getRemoteAddress().getUserName());
        other.mqtt.disconnect();
    }
}
