package com.pelbenix.messenger.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import com.pelbenix.messenger.Call.Activity.SipCallActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import unnamed.CallRequest;
import unnamed.CallsSession;
import unnamed.MessageDatabase;

/**
 * A contact's call history: a call made to the contact is listed in its history screen, and tapping the row calls
 * the contact again.
 */
@RunWith(RobolectricTestRunner.class)
public class CallHistoryTest {
    @Test
    public void madeCallIsListedAndTappingItCallsBack() throws Exception {
        CallsSession session = new CallsSession();
        JSONObject peer = CallsSession.register("09120000082", null);
        MainActivity activity = session.signIn("09120000081");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO, Manifest.permission.READ_PHONE_STATE);
        activity.startCall(new CallRequest("09120000082", "09120000081", peer.getInt("userId"), false));
        shadowOf(activity).getNextStartedActivity();
        CallsSession.await(() -> MessageDatabase.getAllMessages().size() == 1);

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
    }
}
