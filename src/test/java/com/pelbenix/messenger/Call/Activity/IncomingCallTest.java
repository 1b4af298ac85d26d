package com.pelbenix.messenger.Call.Activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.pelbenix.messenger.Call.Functions.LinphoneService;

import org.eclipse.paho.client.mqttv3.MqttClient;
import org.eclipse.paho.client.mqttv3.MqttConnectOptions;
import org.eclipse.paho.client.mqttv3.persist.MemoryPersistence;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.linphone.core.LinphoneCall;
import org.linphone.core.LinphoneCore;
import org.linphone.core.LinphoneProxyConfig;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

import unnamed.CallLog;
import unnamed.CallsSession;
import unnamed.LinphoneManager;

/**
 * An incoming call: another user's msgCall reaches this app over MQTT with the SIP server, the SIP service registers
 * this user's account, the caller's invite then opens the call screen for that caller, and accepting answers it.
 */
@RunWith(RobolectricTestRunner.class)
public class IncomingCallTest {
    @Test
    public void callerMsgCallThenInviteOpensTheScreenAndIsAccepted() throws Exception {
        CallsSession session = new CallsSession();
        JSONObject caller = CallsSession.register("09120000092", null);
        session.signIn("09120000091");
        int me = session.me.getInt("userId");

        MqttClient other = new MqttClient(session.mqttAddress(), caller.getString("clientId"), new MemoryPersistence());
        MqttConnectOptions options = new MqttConnectOptions();
        options.setUserName(String.valueOf(caller.getInt("userId")));
        options.setPassword(caller.getString("token").toCharArray());
        other.connect(options);
        other.publish("u/" + me + "/" + caller.getInt("userId"), ("{\"type\":\"msgCall\",\"data\":{\"method\":\"sip\",\"type\":\"voice\","
                + "\"sender\":\"09120000092\",\"receiver\":\"09120000091\",\"deviceIdentifier\":\"" + caller.getString("clientId") + "\"}}").getBytes(), 2, false);
        Intent service;
        do {
            CallsSession.await(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedService() != null);
            service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        } while (!LinphoneService.class.getName().equals(service.getComponent().getClassName()));
        Robolectric.buildService(LinphoneService.class, service).create();
        CallsSession.await(() -> CallLog.isConfigured);

        // the caller's SIP side invites this user's registered account
        LinphoneCore callerSip = new LinphoneCore();
        callerSip.addProxyConfig(new LinphoneProxyConfig("sip:" + caller.getInt("userId") + "@127.0.0.1:5060"));
        LinphoneCall outgoing = callerSip.inviteAddressWithParams(callerSip.interpretUrl(String.valueOf(me)), null);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        Intent screen = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(String.valueOf(caller.getInt("userId")), screen.getStringExtra("CallFromNumber"));
        assertEquals(caller.getInt("userId"), screen.getIntExtra("currentUserId", 0));
        SipCallActivity call = Robolectric.buildActivity(SipCallActivity.class, screen).setup().get();
        call.accept_call_button.performClick();
        assertFalse(LinphoneManager.getCore().isInComingInvitePending());
        other.disconnect();
    }
}
