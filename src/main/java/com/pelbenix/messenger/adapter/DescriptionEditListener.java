/*
 * Opens an input dialog filled with the group description and, on save, hands the trimmed text to
 * a GroupController for the description action. It also holds two request id constants, which this
 * listener and the admin chips listener store in the adapter's pendingRequestId.
 */
package com.pelbenix.messenger.adapter;

import android.content.Context;
import android.view.View;

import com.afollestad.materialdialogs.MaterialDialog;
import com.pelbenix.messenger.R;

import unnamed.AppUtils;
import unnamed.ChannelActionType;
import unnamed.GroupController;

final class DescriptionEditListener implements View.OnClickListener {
    final RVChannelDetailsAdapter adapter;

    DescriptionEditListener(RVChannelDetailsAdapter adapter)
    {
        this.adapter = adapter;
    }

    public final void onClick(View view)
    {
        // Input is limited to 0 to 250 characters and empty input is allowed, so the description
        // can be cleared.
        AppUtils.createDialogBuilder((Context) adapter.fragment.getActivity()).title(R.string.dialog_title_description)
                .inputRange(0, 250)
                .inputType(0x24001)
                .positiveText(R.string.save)
                .input("", adapter.group.description, true, new MaterialDialog.InputCallback() {

                    public void onInput(MaterialDialog dialog, CharSequence input)
                    {
                        // Marks the adapter as waiting on a description edit before the request is
                        // started.
                        adapter.pendingRequestId = EDIT_DESCRIPTION_REQUEST_ID;
                        new GroupController(ChannelActionType.DESCRIPTION, String.valueOf(adapter.group.groupId), input.toString().trim());
                    }

                })
                .show();
    }
    
    public final static String EDIT_DESCRIPTION_REQUEST_ID = "333";
    public final static String EDIT_ADMINS_REQUEST_ID      = "444";
}
