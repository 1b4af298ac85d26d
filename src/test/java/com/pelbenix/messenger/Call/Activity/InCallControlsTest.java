package com.pelbenix.messenger.Call.Activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.pelbenix.messenger.Call.Functions.LinphoneService;
import com.pelbenix.messenger.app.SmsApp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import unnamed.CallEvent;
import unnamed.CallsSession;
import unnamed.LinphoneManager;
import unnamed.Preferences;

/**
 * The call screen's controls on a call it dialled through the SIP core: the microphone mutes, the speaker takes the
 * sound, and hanging up ends the call, forgets its saved state and closes the screen.
 */
@RunWith(RobolectricTestRunner.class)
public class InCallControlsTest {
    @Test
    public void muteSpeakerAndHangUp() throws Exception {
        Robolectric.buildService(LinphoneService.class).create();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SipCallActivity.class).putExtra("CallToNumber", "09120000072");
        SipCallActivity screen = Robolectric.buildActivity(SipCallActivity.class, intent).setup().get();
        SmsApp.getImageLoader().post(new CallEvent("09120000072", "sip:09120000072@127.0.0.1"));
        CallsSession.await(() -> LinphoneManager.getCore().getCurrentCall() != null);

        screen.microphone_linearLayout.performClick();
        assertTrue(LinphoneManager.getCore().isMicMuted());
        screen.speaker2.performClick();
        assertTrue(LinphoneManager.getCore().isSpeakerEnabled());
        screen.deny_call_button.performClick();
        assertNull(LinphoneManager.getCore().getCurrentCall());
        assertEquals("", Preferences.getString("CALL_LAST_STATE", "x"));
        assertTrue(screen.isFinishing());
    }
}
