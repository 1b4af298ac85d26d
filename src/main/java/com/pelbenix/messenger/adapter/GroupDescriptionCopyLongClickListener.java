/*
 * On long press, copies the group description from the description row's tv_comment view to the
 * clipboard, passing a label string from resources.
 */
package com.pelbenix.messenger.adapter;

import android.text.TextUtils;
import android.view.View;

import com.pelbenix.messenger.app.SmsApp;

final  class GroupDescriptionCopyLongClickListener implements View.OnLongClickListener
{
    final RVGroupDetailsAdapter$GroupSettingsDescriptionViewHolder holder;
    final RVGroupDetailsAdapter adapter;
    
    GroupDescriptionCopyLongClickListener(final RVGroupDetailsAdapter adapter, final RVGroupDetailsAdapter$GroupSettingsDescriptionViewHolder holder) {
        this.adapter = adapter;
        this.holder = holder;
    }
    
    @Override
    public boolean onLongClick(final View view) {
        // Null or empty text is skipped.
        if (!TextUtils.isEmpty(this.holder.tv_comment.getText())) {
            RVGroupDetailsAdapter.copyToClipboard(this.holder.tv_comment.getText().toString(), SmsApp.appContext.getString(2131756642));
        }
        // Returning false tells Android the long press was not consumed, so other long-click
        // handling such as a context menu can still run.
        return false;
    }
}
