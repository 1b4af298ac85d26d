package com.pelbenix.messenger.activity;

import android.support.annotation.NonNull;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;

/**
 * "Create a username" dialog of the drawer header's QR button: opens the settings, where the
 * username is set.
 */
public final class CreateUsernameCallback implements MaterialDialog.SingleButtonCallback {
    final MainActivity activity;

    public CreateUsernameCallback(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
        activity.replaceFragmentWithAnimation(SettingsFragment.newInstance(), SettingsFragment.TAG, SettingsFragment.TAG);
    }
}
