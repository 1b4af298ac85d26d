/*
 * Receives the result of the identifier change request that GroupIdentifierSaveCallback sends
 * through GroupApi. On success it hides the keyboard of that callback's input field and closes the
 * dialog. On failure the dialog stays open and a toast appears, so the user can edit the value and
 * try again.
 */
package com.pelbenix.messenger.adapter;

import com.afollestad.materialdialogs.MaterialDialog;
import com.pelbenix.messenger.R;
import com.pelbenix.messenger.app.SmsApp;

import unnamed.RequestResult;
import unnamed.AppUtils;
import unnamed.RequestCallback;

final class GroupIdentifierChangeCallback implements RequestCallback {
    final GroupIdentifierSaveCallback positiveCallback;
    final MaterialDialog dialog;

    GroupIdentifierChangeCallback(GroupIdentifierSaveCallback positiveCallback,
                                 MaterialDialog dialog) {
        this.positiveCallback = positiveCallback;
        this.dialog = dialog;
    }

    @Override
    public final void onSuccess(RequestResult request) {

        AppUtils.hideKeyboard(positiveCallback.text);
        dialog.dismiss();
    }

    @Override
    public final void onFailure(RequestResult request, Throwable error) {

        AppUtils.showToast(SmsApp.appContext.getString(R.string.create_group_failed));

    }
}
