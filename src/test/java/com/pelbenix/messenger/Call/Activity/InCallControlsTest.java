package com.pelbenix.messenger.Call.Activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.pelbenix.messenger.Call.Functions.LinphoneService;
import com.pelbenix.messenger.R;
import com.pelbenix.messenger.app.SmsApp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.linphone.core.LinphoneCore;
import org.linphone.core.LinphoneProxyConfig;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import unnamed.CallEvent;
import unnamed.CallsSession;
import unnamed.LinphoneManager;
import unnamed.Preferences;

/**
 * The call screen's controls on a call it dialled through the SIP core: the mute button waits until the callee
 * accepts, the microphone mutes, the speaker takes the sound, and hanging up ends the call, forgets its saved state
 * and closes the screen.
 */
@RunWith(RobolectricTestRunner.class)
public class InCallControlsTest {
    @Test
    public void muteSpeakerAndHangUp() throws Exception {
        Robolectric.buildService(LinphoneService.class).create();
        LinphoneManager.getCore().addProxyConfig(new LinphoneProxyConfig("sip:09120000071@127.0.0.1"));
        LinphoneCore callee = new LinphoneCore(); // the other phone, registered on the same SIP server
        callee.addProxyConfig(new LinphoneProxyConfig("sip:09120000072@127.0.0.1"));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SipCallActivity.class).putExtra("CallToNumber", "09120000072");
        SipCallActivity screen = Robolectric.buildActivity(SipCallActivity.class, intent).setup().get();
        SmsApp.getImageLoader().post(new CallEvent("09120000072", "sip:09120000072@127.0.0.1"));
        CallsSession.await(() -> LinphoneManager.getCore().getCurrentCall() != null);
        assertFalse(screen.mute.isEnabled());
        callee.acceptCall(callee.getCurrentCall());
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
        assertEquals("", Preferences.getString("CALL_LAST_STATE", "x"));
        assertTrue(screen.isFinishing());
    }
}
