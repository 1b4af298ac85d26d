package com.pelbenix.messenger.Call.Activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import unnamed.CallsSession;

/**
 * An incoming call: another user's phone calls this user as its app does (msgCall, then it dials the receiver's
 * number); the app registers the SIP account the server names for it, the invite opens the call screen for the
 * caller's number, and declining it ends the call on the caller's phone too.
 */
@RunWith(RobolectricTestRunner.class)
public class IncomingCallTest {
    @Test
    public void callerRingsTheAppAndHearsTheDecline() throws Exception {
        CallsSession session = new CallsSession();
        CallsSession.Phone other = new CallsSession.Phone("09120000092");
        session.signIn("09120000091");

        other.call(session.me.getInt("userId"), "09120000091");
        CallsSession.await(() -> unnamed.CallLog.isConfigured);
        other.dial();
        SipCallActivity screen = session.callScreen();
        assertEquals("09120000092", screen.getIntent().getStringExtra("CallFromNumber"));
        assertEquals(other.user.getInt("userId"), screen.getIntent().getIntExtra("currentUserId", 0));

        screen.deny_call_button.performClick();
        assertNull(other.sip.getCurrentCall());
        other.mqtt.disconnect();
    }
}
