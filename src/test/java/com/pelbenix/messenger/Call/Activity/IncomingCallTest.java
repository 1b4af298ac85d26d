package com.pelbenix.messenger.Call.Activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.pelbenix.messenger.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import unnamed.CallsSession;
import unnamed.ServerTest;

/**
 * An incoming call: another user's phone calls this user as its app does (msgCall, then it dials the receiver's
 * number); the app registers the SIP account the server names for it, the invite opens the call screen for the
 * caller's number, which shows with the answer and decline buttons on the window and in the call's notification, and
 * declining it by a touch ends the call on the caller's phone too.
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

        assertEquals("+9120000092", screen.caller_number.getText().toString());
        for (View shown : new View[]{screen.caller_name, screen.caller_number, screen.call_status, screen.accept_call_button}) CallsSession.assertOnScreen(shown);
        // the call's notification names it
        NotificationManager notifications = (NotificationManager) screen.getSystemService(Context.NOTIFICATION_SERVICE);
        View notice = shadowOf(notifications).getAllNotifications().get(0).contentView.apply(screen.getApplicationContext(), null);
        assertEquals(screen.getString(R.string.notification_incoming_call), ((TextView) notice.findViewById(R.id.title)).getText().toString());

        ServerTest.tap(screen.deny_call_button);
        assertNull(other.sip.getCurrentCall());
        other.mqtt.disconnect();
    }
}
