/*
 * Two phones share one flow here: one is signed in as this user, and the other befriends it, sends
 * a text, then places a call. Once both events are stored and the chat with the other phone
 * exists, the contact's call log is opened by the peer's user id. Its single row is then tapped,
 * and the result is read on the other phone's SIP side.
 */
package com.pelbenix.messenger.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.view.View;
import android.view.ViewGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import unnamed.CallsSession;
import unnamed.ChatroomManager;
import unnamed.MessageDatabase;
import unnamed.ServerTest;

/**
 * A contact's call history: a call from a contact one chats with is listed in its history screen, and tapping the row
 * calls the contact back: the contact's phone rings with this user's number.
 */
@RunWith(RobolectricTestRunner.class)
public class CallHistoryTest {
    @Test
    public void callIsListedAndTappingItCallsBack() throws Exception {
        CallsSession session = new CallsSession();
        CallsSession.Phone other = new CallsSession.Phone("09120000082");
        MainActivity activity = session.signIn("09120000081");
        // Audio and phone-state permissions are granted on the shadow application before any call
        // is placed or answered.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO, Manifest.permission.READ_PHONE_STATE);
        CallsSession.befriend("09120000082", "Nima");
        int peer = other.user.getInt("userId");
        ServerTest.send(other.mqtt, other.user, session.me, "msgText", "hello");
        other.call(session.me.getInt("userId"), "09120000081");
        // The log is built only after both events sent above are stored and the peer's chat has a
        // nonzero group id.
        CallsSession.await(() -> MessageDatabase.getAllMessages().size() == 2 && ChatroomManager.getGroupByServiceId(peer).groupId != 0);

        activity.replaceFragmentWithAnimation(ContactCallLogFragment.newInstance(String.valueOf(peer)), "CALL_HISTORY_TAG", "CALL_HISTORY_TAG");
        ContactCallLogFragment history = session.shown("CALL_HISTORY_TAG");
        assertEquals(1, history.rvCallLogs.getAdapter().getItemCount());
        assertEquals(View.GONE, history.noCallLayout.getVisibility());

        // The tap goes to the row's first child view rather than to the RecyclerView item itself.
        ServerTest.tap(((ViewGroup) history.rvCallLogs.getChildAt(0)).getChildAt(0)); // the row's content
        session.callScreen();
        CallsSession.await(() -> other.sip.isInComingInvitePending());
        // The callee sees the caller's number as the user name of the remote SIP address.
        assertEquals("09120000081", other.sip.getCurrentCall().getRemoteAddress().getUserName());
        // The other phone's MQTT client is closed so it does not outlive the test.
        other.mqtt.disconnect();
    }
}
