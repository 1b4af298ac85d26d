package com.pelbenix.messenger.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import com.pelbenix.messenger.Call.Activity.SipCallActivity;

import org.eclipse.paho.client.mqttv3.MqttClient;
import org.eclipse.paho.client.mqttv3.MqttConnectOptions;
import org.eclipse.paho.client.mqttv3.persist.MemoryPersistence;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import unnamed.CallsSession;
import unnamed.ChatroomManager;
import unnamed.MessageDatabase;

/**
 * A contact's call history: a call from a contact one chats with is listed in its history screen, and tapping the row calls the
 * contact back.
 */
@RunWith(RobolectricTestRunner.class)
public class CallHistoryTest {
    @Test
    public void callIsListedAndTappingItCallsBack() throws Exception {
        CallsSession session = new CallsSession();
        JSONObject peer = CallsSession.register("09120000082", "history_peer");
        MainActivity activity = session.signIn("09120000081", "history_me");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO, Manifest.permission.READ_PHONE_STATE);
        MqttClient other = new MqttClient(session.mqttAddress(), peer.getString("clientId"), new MemoryPersistence());
        MqttConnectOptions options = new MqttConnectOptions();
        options.setUserName(String.valueOf(peer.getInt("userId")));
        options.setPassword(peer.getString("token").toCharArray());
        other.connect(options);
        String topic = "u/" + session.me.getInt("userId") + "/" + peer.getInt("userId");
        other.publish(topic, ("{\"type\":\"msgText\",\"identifier\":\"" + peer.getString("clientId") + ":1\",\"data\":\"hello\"}").getBytes(), 1, false);
        other.publish(topic, ("{\"type\":\"msgCall\",\"data\":{\"method\":\"sip\","
                + "\"type\":\"voice\",\"sender\":\"09120000082\",\"receiver\":\"09120000081\"}}").getBytes(), 2, false);
        CallsSession.await(() -> MessageDatabase.getAllMessages().size() == 2 && ChatroomManager.getGroupByServiceId(peer.getInt("userId")).groupId != 0);

        activity.replaceFragmentWithAnimation(ContactCallLogFragment.newInstance(String.valueOf(peer.getInt("userId"))),
                "CALL_HISTORY_TAG", "CALL_HISTORY_TAG");
        ContactCallLogFragment history = session.shown("CALL_HISTORY_TAG");
        assertEquals(1, history.rvCallLogs.getAdapter().getItemCount());
        assertEquals(View.GONE, history.noCallLayout.getVisibility());

        history.rvCallLogs.measure(0, 0);
        history.rvCallLogs.layout(0, 0, 1000, 1000);
        ((ViewGroup) history.rvCallLogs.getChildAt(0)).getChildAt(0).performClick(); // the row's content
        Intent screen = shadowOf(activity).getNextStartedActivity();
        assertEquals(SipCallActivity.class.getName(), screen.getComponent().getClassName());
        other.disconnect();
    }
}
