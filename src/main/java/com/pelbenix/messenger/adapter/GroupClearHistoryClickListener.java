/*
 * On click, shows a confirmation dialog. Only the positive button sends the clear-history request
 * for the adapter's groupInfo, and GroupClearHistoryCallback reports the outcome as a toast.
 */
package com.pelbenix.messenger.adapter;

import android.view.View;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.pelbenix.messenger.app.SmsApp;

import unnamed.AppUtils;
import unnamed.MqttCommands;

final class GroupClearHistoryClickListener implements View.OnClickListener
{
    final RVGroupDetailsAdapter adapter;
    
    GroupClearHistoryClickListener(final RVGroupDetailsAdapter adapter) {
        this.adapter = adapter;
    }
    
    @Override
    public void onClick(final View view) {
        AppUtils.createDialogBuilder(this.adapter.fragment.getContext())
				.title(SmsApp.appContext.getString(2131755669))
				.content(SmsApp.appContext.getString(2131755670))
				.positiveText(2131756772)
				.negativeText(2131756204)
				.onPositive((material, dialog) -> onPositiveAction(material,dialog))
				.show();
    }

	/**
	 * An exception while starting the request is logged through AppUtils and not shown to the
	 * user; the callback never runs in that case, so no toast appears.
	 */
	private void onPositiveAction(final MaterialDialog materialDialog, final DialogAction dialogAction) {
		try {
			MqttCommands.getInstance().clearHistory(new GroupClearHistoryCallback(this), this.adapter.groupInfo);
		}
		catch (Exception ex) {
			AppUtils.logError(RVChannelDetailsAdapter.class, "tvEmpty.setOnClickListener");
			AppUtils.logException(ex);
		}
	}
}
