/*
 * Copies the owner row's displayed group link when that row is clicked. It reads the holder's
 * tvLink at click time, so it copies whatever onBindViewHolder last put there. An empty label
 * makes the click do nothing, and the toast shows the permalink string rather than the link.
 */
package com.pelbenix.messenger.adapter;

import android.text.TextUtils;
import android.view.View;

import com.pelbenix.messenger.R;
import com.pelbenix.messenger.app.SmsApp;

final class GroupLinkCopyClickListener implements View.OnClickListener {
    final RVGroupDetailsAdapter adapter;
    final RVGroupDetailsAdapter$GroupSettingsOwnerViewHolder ownerViewHolder;

    GroupLinkCopyClickListener(RVGroupDetailsAdapter adapter,
                             RVGroupDetailsAdapter$GroupSettingsOwnerViewHolder ownerViewHolder) {
        this.adapter = adapter;
        this.ownerViewHolder = ownerViewHolder;
    }

    @Override
    public final void onClick(View view) {
        if (!TextUtils.isEmpty(ownerViewHolder.tvLink.getText())) {
            RVGroupDetailsAdapter.copyToClipboard(ownerViewHolder.tvLink.getText().toString(),
                    SmsApp.appContext.getString(R.string.permalink));
        }
    }
}
