package com.pelbenix.messenger.activity;

import android.content.Intent;
import android.view.View;

/**
 * Skip button of the intro: leaves the pages for the registration.
 */
final class IntroSkipClickListener implements View.OnClickListener {
    final IntroActivity activity;

    IntroSkipClickListener(IntroActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        activity.startActivity(new Intent(activity, RegisterActivity.class));
        activity.finish();
    }
}
