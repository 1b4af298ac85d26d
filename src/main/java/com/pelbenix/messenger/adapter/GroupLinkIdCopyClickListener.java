/*
 * Copies the link id shown in the owner settings row to the clipboard through the adapter's static
 * copyToClipboard; the text is read from the holder's tvLinkId when the click happens.
 */
package com.pelbenix.messenger.adapter;

import android.text.TextUtils;
import android.view.View;

import com.pelbenix.messenger.app.SmsApp;

final class GroupLinkIdCopyClickListener implements View.OnClickListener
{
    final RVGroupDetailsAdapter$GroupSettingsOwnerViewHolder holder;
    final RVGroupDetailsAdapter adapter;
    
    GroupLinkIdCopyClickListener(final RVGroupDetailsAdapter adapter, final RVGroupDetailsAdapter$GroupSettingsOwnerViewHolder holder) {
        this.adapter = adapter;
        this.holder = holder;
    }
    
    @Override
    public void onClick(final View view) {
        // Null or empty text is ignored, so nothing is copied before a link id is shown.
        if (!TextUtils.isEmpty(this.holder.tvLinkId.getText())) {
            RVGroupDetailsAdapter.copyToClipboard(this.holder.tvLinkId.getText().toString(), SmsApp.appContext.getString(2131755981));
        }
    }
}
