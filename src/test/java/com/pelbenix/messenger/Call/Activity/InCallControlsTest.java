package com.pelbenix.messenger.Call.Activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.pelbenix.messenger.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import unnamed.CallLog;
import unnamed.CallsSession;
import unnamed.LinphoneManager;
import unnamed.Preferences;

/**
 * The call screen's controls on a call another user's phone placed: the mute button waits until the call is answered,
 * the microphone mutes, the speaker takes the sound, and hanging up ends the call
 * on both ends, forgets its saved state and closes the screen.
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

        screen.accept_call_button.performClick();
        CallsSession.await(() -> screen.mute.isEnabled());
        assertEquals(screen.getString(R.string.ongoing_call), screen.call_status.getText().toString());
        screen.mute.performClick();
        assertTrue(LinphoneManager.getCore().isMicMuted());
        screen.microphone_linearLayout.performClick();
        assertFalse(LinphoneManager.getCore().isMicMuted());
        screen.speaker2.performClick();
        assertTrue(LinphoneManager.getCore().isSpeakerEnabled());
        screen.deny_call_button.performClick();
        assertNull(LinphoneManager.getCore().getCurrentCall());
        assertNull(other.sip.getCurrentCall());
        assertEquals("", Preferences.getString("CALL_LAST_STATE", "x"));
        assertTrue(screen.isFinishing());
        other.mqtt.disconnect();
    }
}
