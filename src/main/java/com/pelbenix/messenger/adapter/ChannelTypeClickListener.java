/*
 * Opens a single-choice dialog for switching a group between public and private, with the current
 * privacy value deciding which row starts selected. Picking a row sends a change request only when
 * the group is not already in that state. The id returned by the request is stored on the adapter
 * as its pending request.
 */
package com.pelbenix.messenger.adapter;

import android.content.Context;
import android.view.View;

import com.afollestad.materialdialogs.MaterialDialog;
import com.pelbenix.messenger.R;

import unnamed.AppUtils;
import unnamed.GroupApi;
import unnamed.RequestCallback;
import unnamed.RequestResult;

final class ChannelTypeClickListener implements View.OnClickListener {
    final RVChannelDetailsAdapter adapter;

    ChannelTypeClickListener( RVChannelDetailsAdapter adapter)
    {
        this.adapter = adapter;
    }

    /**
     * The item at index 0 is preselected when group.privacy is 2; any other value preselects index 1.
     */
    public final void onClick(View view)
    {
        // channel type 2 is public, 1 is private
        AppUtils.createDialogBuilder((Context) adapter.activity).title(0x7f1001b9).items(0x7f030009).itemsCallbackSingleChoice(adapter.group.privacy != 2 ? 1 : 0, new MaterialDialog.ListCallbackSingleChoice() {

            // The index i is the chosen row, and any row other than 0 or 1 falls through the
            // switch without sending a request.
            public final boolean onSelection(MaterialDialog dialog, View itemView, int i, CharSequence text)
            {
                switch(i)
                {
                case 0:
                	try {
						// The request is skipped when the group is already public, so choosing the
						// current row again sends nothing.
						if(adapter.group.privacy != 2) {
							// Public goes through sendWithTextAlt and private through
							// sendWithTextById, and neither path changes the group's privacy field
							// here.
							adapter.pendingRequestId = GroupApi.sendWithTextAlt(new RequestCallback() {
								@Override
					            public void onSuccess(RequestResult wsMessage) {

					            }

					            @Override
					            public void onError(RequestResult wsMessage, Throwable throwable) {
					                AppUtils.showToast(R.string.error_code_put_back);
					            }
							}, adapter.group.groupId, "public");
						}
					} catch (Exception e) {
						// A failure to send shows a different toast from a server error reported
						// through onError.
						AppUtils.showToast(R.string.add_to_queue);
						e.printStackTrace();
					}
                    break;

                case 1:
                	try {
						if(adapter.group.privacy != 1) {
		                	adapter.pendingRequestId = GroupApi.sendWithTextById(new RequestCallback() {
								@Override
					            public void onSuccess(RequestResult wsMessage) {

					            }

					            @Override
					            public void onError(RequestResult wsMessage, Throwable throwable) {
					                AppUtils.showToast(R.string.error_code_put_back);
					            }
							}, adapter.group.groupId, "private");
						}
					} catch (Exception e) {
						AppUtils.showToast(R.string.add_to_queue);
						e.printStackTrace();
					}
                    break;
                }

                // Returning true accepts the selection.
                return true;
            }

        }).positiveText(0x7f1004df).negativeText(0x7f1004ac).show();
    }
}
