/*
 * Handles the choice in the group-type dialog. Index 0 requests "public" through sendWithTextAlt,
 * and index 1 requests "private" through sendWithTextById. Each request is sent only when privacy
 * does not already match, with 2 for public and 1 for private. The returned request id is stored
 * in pendingRequestId.
 */
package com.pelbenix.messenger.adapter;

import android.view.View;

import com.afollestad.materialdialogs.MaterialDialog;

import unnamed.AppUtils;

final class GroupTypeChoiceCallback implements MaterialDialog.ListCallbackSingleChoice
{
    final    GroupTypeClickListener outerClass;
    
    GroupTypeChoiceCallback(final GroupTypeClickListener outerClass) {
        super();
        this.outerClass=outerClass;
    }
    
    @Override
    public boolean onSelection(final MaterialDialog dialog, final View view, final int index, final CharSequence text) {
        // Example: with privacy 2, index 0 sends nothing and index 1 sends the "private" request.
        // Any index other than 0 or 1 sends nothing.
        switch (index) {
            case 0:
                try {
                    if (outerClass.adapter.groupInfo.privacy != 2) {
                        outerClass.adapter.pendingRequestId = unnamed.GroupApi.sendWithTextAlt(new GroupTypeChangeCallback(this), outerClass.adapter.groupInfo.groupId, "public");
                        break;
                    }
                    break;
                } catch (Exception e) {
                    AppUtils.showToast(2131755721);
                    e.printStackTrace();
                    break;
                }
            case 1:
                try {
                    if (outerClass.adapter.groupInfo.privacy != 1) {
                        outerClass.adapter.pendingRequestId = unnamed.GroupApi.sendWithTextById(new GroupTypeChangeCallback(this), outerClass.adapter.groupInfo.groupId, "private");
                        break;
                    }
                    break;
                } catch (Exception e) {
                    AppUtils.showToast(2131755721);
                    e.printStackTrace();
                    break;
                }
        }
        // Returning true accepts the selection, so the dialog marks the chosen item.
        return true;
    }
}
