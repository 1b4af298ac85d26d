package com.pelbenix.messenger.adapter;

import android.support.annotation.NonNull;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.rey.material.widget.Switch;

final class RVGroupDetailsAdapter$6$2 implements MaterialDialog.SingleButtonCallback {
    final Switch switchView;
    final RVGroupDetailsAdapter$6 outerClass;

    RVGroupDetailsAdapter$6$2(final RVGroupDetailsAdapter$6 outerClass, final Switch switchView) {
        this.outerClass = outerClass;
        this.switchView = switchView;
    }

    /**
     * The negative button unchecks the switch directly. flags[0] stays false on this path, so the
     * dismiss listener unchecks it too.
     */
    @Override
    public void onClick(@NonNull final MaterialDialog dialog, @NonNull final DialogAction which) {
        this.switchView.setChecked(false);
    }
}
