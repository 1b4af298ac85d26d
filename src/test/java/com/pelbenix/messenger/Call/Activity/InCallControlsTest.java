package com.pelbenix.messenger.Call.Activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.widget.ImageView;
import android.widget.TextView;

import com.pelbenix.messenger.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import unnamed.CallLog;
import unnamed.CallsSession;
import unnamed.LinphoneManager;
import unnamed.Preferences;
import unnamed.ServerTest;

/**
 * The call screen's controls, touched where they show, on a call another user's phone placed: the mute button waits
 * until the call is answered, the caller's name, number, status and timer show beside the controls' art, the
 * microphone mutes, the speaker takes the sound, and hanging up ends the call on both ends, forgets its saved state and
 * closes the screen.
 */
@RunWith(RobolectricTestRunner.class)
public class InCallControlsTest {
    @Test
    public void answerMuteSpeakerAndHangUp() throws Exception {
        CallsSession session = new CallsSession();
        CallsSession.Phone other = new CallsSession.Phone("09120000072");
        session.signIn("09120000071");
        other.call(session.me.getInt("userId"), "09120000071");
        CallsSession.await(() -> CallLog.isConfigured);
        other.dial();
        SipCallActivity screen = session.callScreen();
        assertFalse(screen.mute.isEnabled());

        ServerTest.tap(screen.accept_call_button);
        CallsSession.await(() -> screen.mute.isEnabled());
        assertEquals(screen.getString(R.string.ongoing_call), screen.call_status.getText().toString());
        CallsSession.await(() -> screen.call_timer.getText().length() > 0);
        for (TextView shown : new TextView[]{screen.caller_name, screen.caller_number, screen.call_status, screen.call_timer}) {
            CallsSession.assertOnScreen(shown);
            assertTrue(shown.length() > 0);
        }
        for (ImageView art : new ImageView[]{screen.mute, screen.speaker, screen.video, screen.change_cam}) {
            CallsSession.assertOnScreen(art);
            assertNotNull(art.getDrawable());
        }
        ServerTest.tap(screen.mute);
        assertTrue(LinphoneManager.getCore().isMicMuted());
        ServerTest.tap(screen.microphone_linearLayout);
        assertFalse(LinphoneManager.getCore().isMicMuted());
        ServerTest.tap(screen.speaker2);
        assertTrue(LinphoneManager.getCore().isSpeakerEnabled());
        ServerTest.tap(screen.ln_btn_hangup2);
        assertNull(LinphoneManager.getCore().getCurrentCall());
        assertNull(other.sip.getCurrentCall());
        assertEquals("", Preferences.getString("CALL_LAST_STATE", "x"));
        assertTrue(screen.isFinishing());
        other.mqtt.disconnect();
    }
}
