/*
 * Handles the positive button of a channel delete confirmation dialog. It sends a delete request
 * for the adapter's group through the shared command client and reports the result with a toast.
 * It reaches the adapter and its activity through the click listener that built the dialog.
 */
package com.pelbenix.messenger.adapter;

import android.support.annotation.NonNull;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.pelbenix.messenger.R;

import unnamed.AppUtils;
import unnamed.MqttCommands;
import unnamed.RequestCallback;
import unnamed.RequestResult;

final class ChannelDeleteConfirmListener implements MaterialDialog.SingleButtonCallback {

    final ChannelDeleteClickListener parent;

    ChannelDeleteConfirmListener( ChannelDeleteClickListener parent)
    {
        this.parent = parent;
    }

    @Override
    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
        try {
            // The group is passed after the callback, and each of the two callbacks only shows a
            // toast without changing any adapter state.
            MqttCommands.getInstance().deleteChannel(new RequestCallback() {
            	 @Override
                 public void onSuccess(RequestResult wsMessage)
                 {
                     AppUtils.showToast(parent.adapter.activity.getString(R.string.delete_channel));
                 }

                 @Override
                 public void onError(RequestResult wsMessage, Throwable throwable)
                 {
                     AppUtils.showToast(parent.adapter.activity.getString(R.string.delete_channel_error));
                 }
            }, parent.adapter.group);
        } catch (Exception e) {
        	// An exception thrown while building or sending the request is caught here, shown as a
        	// generic error toast and logged with the adapter class as the tag.
        	AppUtils.showToast(parent.adapter.activity.getString(R.string.error_code_put_back));
            AppUtils.logError(RVChannelDetailsAdapter.class, "tvEmpty.setOnClickListener");
            AppUtils.logException(e);
        }
    }
}
