/*
 * Dismiss listener for the enable-ads dialog that reads the flag shared with
 * GroupAdsConfirmCallback; it also covers closing by back press or an outside tap, where neither
 * button callback runs.
 */
package com.pelbenix.messenger.adapter;

import android.content.DialogInterface;

import com.rey.material.widget.Switch;

final class GroupAdsDismissListener implements DialogInterface.OnDismissListener {
    final boolean[] flags;
    final Switch switchView;
    final GroupAdsCheckedListener outerClass;

    GroupAdsDismissListener(final GroupAdsCheckedListener outerClass, final boolean[] flags, final Switch switchView) {
        this.outerClass = outerClass;
        this.flags = flags;
        this.switchView = switchView;
    }

    @Override
    public void onDismiss(final DialogInterface dialog) {
        // Unconfirmed dialogs turn the switch back off
        if (!this.flags[0]) {
            this.switchView.setChecked(false);
        }
    }
}
