/*
 * Handles the negative button of the identifier dialog that GroupIdentifierEditClickListener
 * builds. It hides the keyboard tied to the input field and then dismisses the dialog itself,
 * because that builder turns autoDismiss off.
 */
package com.pelbenix.messenger.adapter;

import android.support.annotation.NonNull;
import android.widget.EditText;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;

import unnamed.AppUtils;

final class GroupIdentifierCancelCallback implements MaterialDialog.SingleButtonCallback {
    final GroupIdentifierEditClickListener listener;
    final EditText text;

    GroupIdentifierCancelCallback(GroupIdentifierEditClickListener listener, EditText text) {
        this.listener = listener;
        this.text = text;
    }

    @Override
    public final void onClick(@NonNull MaterialDialog dialog,
                              @NonNull DialogAction action) {
        AppUtils.hideKeyboard(text);
        dialog.dismiss();
    }
}
