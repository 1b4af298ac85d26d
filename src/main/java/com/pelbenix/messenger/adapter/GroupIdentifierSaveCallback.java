/*
 * Handles the dialog's positive button. An unchanged identifier only closes the dialog. A changed
 * one is checked with AppUtils.validateUsername and, if accepted, sent with GroupApi.sendWithText.
 * The returned id is stored in the adapter's pendingRequestId so that the adapter's event handler
 * recognizes the reply.
 */
package com.pelbenix.messenger.adapter;

import android.support.annotation.NonNull;
import android.widget.EditText;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.pelbenix.messenger.R;
import com.pelbenix.messenger.app.SmsApp;

import unnamed.GroupApi;
import unnamed.AppUtils;

final class GroupIdentifierSaveCallback implements MaterialDialog.SingleButtonCallback {
    final GroupIdentifierEditClickListener listener;
    final EditText text;

    GroupIdentifierSaveCallback(GroupIdentifierEditClickListener listener, EditText text) {
        this.listener = listener;
        this.text = text;
    }

    @Override
    public final void onClick(@NonNull final MaterialDialog dialog,
                              @NonNull DialogAction action) {
        String id = text.getText().toString();
        try {
            // The comparison uses the untrimmed text, so only an exact match counts as unchanged.
            if (!id.equals(listener.adapter.groupInfo.createdBy)) {
                // If validation fails, the dialog stays open with no message. Any exception from
                // validation or sending shows the format-error toast instead.
                if (AppUtils.validateUsername(text.getText().toString(), 4, true)) {

                    listener.adapter.pendingRequestId = GroupApi.sendWithText(
                            new GroupIdentifierChangeCallback(this, dialog), listener.adapter.groupInfo.groupId, id);

                }
            } else {
                AppUtils.hideKeyboard(text);
                dialog.dismiss();
            }
        } catch (Exception e) {
            AppUtils.showToast(SmsApp.appContext.getString(R.string.id_format_error));
        }
    }
}
