/*
 * Negative-button handler for the enable-ads confirmation dialog built by GroupAdsCheckedListener;
 * it undoes the user's toggle by turning the switch that opened the dialog back off.
 */
package com.pelbenix.messenger.adapter;

import android.support.annotation.NonNull;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.rey.material.widget.Switch;

final class GroupAdsCancelCallback implements MaterialDialog.SingleButtonCallback {
    final Switch switchView;
    final GroupAdsCheckedListener outerClass;

    GroupAdsCancelCallback(final GroupAdsCheckedListener outerClass, final Switch switchView) {
        this.outerClass = outerClass;
        this.switchView = switchView;
    }

    @Override
    public void onClick(@NonNull final MaterialDialog dialog, @NonNull final DialogAction which) {
        // When the dialog then dismisses, GroupAdsDismissListener sees the shared flag still false
        // and sets the switch off again.
        this.switchView.setChecked(false);
    }
}
