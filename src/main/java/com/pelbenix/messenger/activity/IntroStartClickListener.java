package com.pelbenix.messenger.activity;

import android.content.Intent;
import android.view.View;

/**
 * Start button on the last intro page: goes on to the registration.
 */
final class IntroStartClickListener implements View.OnClickListener {
    final IntroActivity activity;

    IntroStartClickListener(IntroActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        activity.startActivity(new Intent(activity, RegisterActivity.class));
        activity.finish();
    }
}
