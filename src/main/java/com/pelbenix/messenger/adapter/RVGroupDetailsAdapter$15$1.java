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
 * of RVGroupDetailsAdapter$15$2 does.
 */
final class RVGroupDetailsAdapter$15$1 implements MaterialDialog.SingleButtonCallback {
    final RVGroupDetailsAdapter$15 outerClass;

    RVGroupDetailsAdapter$15$1(final RVGroupDetailsAdapter$15 outerClass) {
        this.outerClass = outerClass;
    }

    @Override
    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
        try {
            outerClass.adapter.pendingRequestId = GroupApi.sendWithTextAlt(new RequestCallback() {
                @Override
                public void onError(RequestResult invocation, Throwable t) {
                    AppUtils.showToast(2131755726);
                }
            }, outerClass.adapter.groupInfo.groupId, "public");
        } catch (Exception e) {
            AppUtils.showToast(2131755721);
            e.printStackTrace();
        }
    }
}
