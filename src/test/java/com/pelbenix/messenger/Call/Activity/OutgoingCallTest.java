package com.pelbenix.messenger.Call.Activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.os.Looper;
import android.widget.TextView;

import com.pelbenix.messenger.R;
import com.pelbenix.messenger.activity.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

import unnamed.CallsSession;
import unnamed.ChatroomManager;
import unnamed.ContactDetailRequest;
import unnamed.LinphoneManager;
import unnamed.MessageDatabase;
import unnamed.ServerTest;

/**
 * An outgoing call from a contact's profile: the voice button signals the call over MQTT and opens the call screen, the
 * app registers the SIP account the server's answer names and dials the number, and the other user's phone, registered
 * as its own app would be, rings with this user's number; it answers, the screen shows on the window whom it calls,
 * the call going on and its timer, and when it hangs up this end's call ends, the screen closes and the call's row in
 * the history holds its duration.
 */
@RunWith(RobolectricTestRunner.class)
public class OutgoingCallTest {
    @Test
    public void profileCallRingsTheOtherPhoneAndEndsWithItsHangUp() throws Exception {
        CallsSession session = new CallsSession();
        CallsSession.Phone other = new CallsSession.Phone("09120000032");
        MainActivity activity = session.signIn("09120000031");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO, Manifest.permission.READ_PHONE_STATE);
        CallsSession.befriend("09120000032", "Sara");

        activity.openContactDetail(new ContactDetailRequest(0, other.user.getInt("userId")));
        ServerTest.tap(session.shown("CONTACT_DETAIL_TAG").getView().findViewById(R.id.fab_btn_voice_call));
        SipCallActivity screen = session.callScreen();
        CallsSession.await(() -> other.sip.isInComingInvitePending());
        assertEquals("09120000031", other.sip.getCurrentCall().getRemoteAddress().getUserName());

        other.sip.acceptCall(other.sip.getCurrentCall());
        CallsSession.await(() -> screen.mute.isEnabled());
        assertEquals(screen.getString(R.string.ongoing_call), screen.call_status.getText().toString());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        // the screen shows whom it calls, the call's state and how long it has lasted
        assertEquals("Sara", screen.caller_name.getText().toString());
        for (TextView shown : new TextView[]{screen.caller_name, screen.caller_number, screen.call_status, screen.call_timer}) {
            CallsSession.assertOnScreen(shown);
            assertTrue(shown.length() > 0);
        }
        other.sip.terminateCall(other.sip.getCurrentCall());
        CallsSession.await(screen::isFinishing);
        assertNull(LinphoneManager.getCore().getCurrentCall());
        // the call's row in the contact's history holds how long it lasted
        long chatId = ChatroomManager.getGroupByServiceId(other.user.getInt("userId")).groupId;
        CallsSession.await(() -> MessageDatabase.getCallLogs(chatId).get(0).duration == 3);
        other.mqtt.disconnect();
    }
}
