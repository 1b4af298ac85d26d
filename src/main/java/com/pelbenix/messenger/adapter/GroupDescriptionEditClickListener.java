/*
 * Edits the group description through an input dialog. The input callback writes each trimmed edit
 * into adapter.tag, and the positive button sends that tag as the new description. Cancelling
 * resets tag to the current description, so abandoned input is not left in it.
 */
package com.pelbenix.messenger.adapter;

import android.content.DialogInterface;
import android.view.View;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;

import unnamed.AppUtils;
import unnamed.ChannelActionType;
import unnamed.GroupController;

final  class GroupDescriptionEditClickListener implements View.OnClickListener {

	final  RVGroupDetailsAdapter adapter;

	GroupDescriptionEditClickListener(final RVGroupDetailsAdapter adapter) {
		this.adapter = adapter;
	}

	@Override
	public void onClick(final View view) {
		AppUtils.createDialogBuilder(this.adapter.fragment.getActivity())
				.title(2131755860)
				.inputRange(0, 250)
				.inputType(147457)
				.positiveText(2131756772)
				.alwaysCallInputCallback()
				.input("", this.adapter.groupInfo.description,
						true, new GroupDescriptionInputCallback(this))
				.onPositive((material, dialog) -> onPositiveAction(material,dialog))
				.cancelListener(di -> onDialogCancel(di))
				.show();
	}

	private void onPositiveAction(final MaterialDialog materialDialog, final DialogAction dialogAction) {
		// pendingRequestId is set to the fixed value "333" before the controller is built from the
		// group id as a string and the edited tag.
		this.adapter.pendingRequestId = "333";
		new GroupController(ChannelActionType.EDIT_DESCRIPTION, String.valueOf(this.adapter.groupInfo.groupId), this.adapter.tag);
	}

	private void onDialogCancel(DialogInterface di) {
		this.adapter.tag = adapter.groupInfo.description;
	}
}
