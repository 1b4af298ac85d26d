package com.pelbenix.messenger.activity;

import android.location.Location;

import com.afollestad.materialdialogs.MaterialDialog;

/**
 * Location for the call started by startCall (requestLocationPrimary and requestLocationSecondary): as CallLocationCallback,
 * closing the progress dialog first.
 */
final class CallLocationDialogCallback extends CallLocationCallback {
    final MaterialDialog dialog;

    CallLocationDialogCallback(MainActivity activity, MaterialDialog dialog) {
        super(activity);
        this.dialog = dialog;
    }

    @Override
    public final void onLocation(Location location) {
        dialog.dismiss();
        super.onLocation(location);
    }

    @Override
    public final void onFailed() {
        dialog.dismiss();
        super.onFailed();
    }
}
