/*
 * Handles the confirming button press by sending one group-type request through GroupApi for the
 * group held by the owning listener's adapter; failures are reported as toasts.
 */
package com.pelbenix.messenger.adapter;

import android.support.annotation.NonNull;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;

import unnamed.AppUtils;
import unnamed.GroupApi;
import unnamed.RequestCallback;
import unnamed.RequestResult;

/**
 * The private group's owner confirmed the change of the group type: the group is made public, as the "public" choice
 * of GroupTypeChoiceCallback does.
 */
final class GroupMakePublicConfirmCallback implements MaterialDialog.SingleButtonCallback {
    final GroupTypeClickListener outerClass;

    GroupMakePublicConfirmCallback(final GroupTypeClickListener outerClass) {
        this.outerClass = outerClass;
    }

    @Override
    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
        try {
            // The returned request id is stored on the adapter, replacing any earlier one.
            outerClass.adapter.pendingRequestId = GroupApi.sendWithTextAlt(new RequestCallback() {
                @Override
                public void onError(RequestResult invocation, Throwable t) {
                    // Only failure is handled by this callback: a request that fails after being
                    // sent shows this toast.
                    AppUtils.showToast(2131755726);
                }
            }, outerClass.adapter.groupInfo.groupId, "public");
        } catch (Exception e) {
            // A failure while sending the request shows a different toast from a failed response.
            AppUtils.showToast(2131755721);
            e.printStackTrace();
        }
    }
}
