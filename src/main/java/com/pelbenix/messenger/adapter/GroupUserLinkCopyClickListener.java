/*
 * Copies the link shown in a member's settings row, read from the holder's tvLink, with the same
 * clipboard call and label resource as GroupAdminLinkCopyClickListener.
 */
package com.pelbenix.messenger.adapter;

import android.text.TextUtils;
import android.view.View;

import com.pelbenix.messenger.app.SmsApp;

final class GroupUserLinkCopyClickListener implements View.OnClickListener
{
    final RVGroupDetailsAdapter$GroupSettingsUserViewHolder holder;
    final RVGroupDetailsAdapter adapter;
    
    GroupUserLinkCopyClickListener(final RVGroupDetailsAdapter adapter, final RVGroupDetailsAdapter$GroupSettingsUserViewHolder holder) {
        this.adapter = adapter;
        this.holder = holder;
    }
    
    @Override
    public void onClick(final View view) {
        // Null or empty text is skipped, so a blank link is never copied.
        if (!TextUtils.isEmpty(this.holder.tvLink.getText())) {
            RVGroupDetailsAdapter.copyToClipboard(this.holder.tvLink.getText().toString(), SmsApp.appContext.getString(2131756093));
        }
    }
}
