package com.pelbenix.messenger.Call.Activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.os.Looper;

import com.pelbenix.messenger.Call.Functions.LinphoneService;
import com.pelbenix.messenger.activity.MainActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

import unnamed.CallLog;
import unnamed.CallRequest;
import unnamed.CallsSession;
import unnamed.LinphoneManager;
import unnamed.Preferences;

/**
 * An outgoing call against the stand-in server: startCall sends msgCall over MQTT and opens the call screen; the
 * server's answer carries the SIP server, the SIP service saves that account and the call screen dials the number
 * through the SIP core.
 */
@RunWith(RobolectricTestRunner.class)
public class OutgoingCallTest {
    @Test
    public void callIsSignalledOverMqttAndDialledThroughTheSipCore() throws Exception {
        CallsSession session = new CallsSession();
        JSONObject peer = CallsSession.register("09120000032", null);
        MainActivity activity = session.signIn("09120000031");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO, Manifest.permission.READ_PHONE_STATE);

        activity.startCall(new CallRequest("09120000032", "09120000031", peer.getInt("userId"), false));
        Intent screen = shadowOf(activity).getNextStartedActivity();
        assertEquals(SipCallActivity.class.getName(), screen.getComponent().getClassName());
        assertEquals("09120000032", screen.getStringExtra("CallToNumber"));
        Robolectric.buildActivity(SipCallActivity.class, screen).setup();

        // the server's answer names the SIP server; 5 s later the SIP service is started for the call
        CallsSession.await(() -> "127.0.0.1".equals(Preferences.getString("SIP_DOMIN", "")));
        assertEquals(String.valueOf(session.me.getInt("userId")), Preferences.getString("SIP_USERNAME", ""));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        Intent service;
        do {
            service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        } while (!LinphoneService.class.getName().equals(service.getComponent().getClassName()));
        Robolectric.buildService(LinphoneService.class, service).create();
        CallsSession.await(() -> CallLog.isConfigured);
        CallsSession.await(() -> LinphoneManager.getCore().getCurrentCall() != null);
        assertEquals("sip:09120000032@127.0.0.1:5060", LinphoneManager.getCore().getCurrentCall().getRemoteAddress().asStringUriOnly());
    }
}
