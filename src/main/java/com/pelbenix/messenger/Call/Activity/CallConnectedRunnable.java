/*
 * Moves the call screen into its connected state (flags, visible controls, duration timer and
 * status text) by writing straight into the activity's fields and views, so it must run on the UI
 * thread.
 */
package com.pelbenix.messenger.Call.Activity;

import android.view.View;

import com.pelbenix.messenger.R;

public final class CallConnectedRunnable implements Runnable {
    final SipCallActivity activity;

    public CallConnectedRunnable(SipCallActivity activity) {
        this.activity = activity;
    }
    @Override
    public final void run() {
        activity.callConnected = true;
        activity.callAnswered = true;
        activity.accept_call_button.setVisibility(View.GONE);
        activity.microphone_linearLayout.setVisibility(View.VISIBLE);
        activity.call_timer.setVisibility(View.VISIBLE);
        activity.tv_call_timer2.setVisibility(View.VISIBLE);
        // callStartTime is reset only while no end time is recorded; removing the pending tick
        // first keeps a repeated connect from running two tickers.
        if (activity.callEndTime == 0) {
            activity.callStartTime = System.currentTimeMillis();
            // start timers
            activity.uiHandler.removeCallbacks(activity.timerTask);
            activity.uiHandler.postDelayed(activity.timerTask, 100);
        }
        activity.call_status.setText(activity.getString(R.string.ongoing_call));
    }
}
