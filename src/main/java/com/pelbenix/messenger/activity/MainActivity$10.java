package com.pelbenix.messenger.activity;

import android.location.Location;

import com.afollestad.materialdialogs.MaterialDialog;

/**
 * Location for the call started by startCall (requestLocationPrimary and requestLocationSecondary): as MainActivity$11,
 * closing the progress dialog first.
 */
final class MainActivity$10 extends MainActivity$11 {
    final MaterialDialog dialog;

    MainActivity$10(MainActivity activity, MaterialDialog dialog) {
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
