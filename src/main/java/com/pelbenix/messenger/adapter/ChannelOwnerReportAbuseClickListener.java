/*
 * Opens the abuse-report dialog for the current channel when the owner settings card's report row
 * is tapped, using the owner holder's adapter activity and the group id as text.
 */
package com.pelbenix.messenger.adapter;

import android.view.View;

import unnamed.AbuseReporter;

final class ChannelOwnerReportAbuseClickListener implements View.OnClickListener
{
    final RVChannelDetailsAdapter$GroupSettingsOwnerViewHolder holder;
    final RVChannelDetailsAdapter adapter;
    
    ChannelOwnerReportAbuseClickListener(final RVChannelDetailsAdapter$GroupSettingsOwnerViewHolder holder, final RVChannelDetailsAdapter adapter) {
        this.holder = holder;
        this.adapter = adapter;
    }
    
    /**
     * Same call as the admin variant; only the holder type the adapter is reached through differs.
     */
    @Override
    public final void onClick(final View view) {
        AbuseReporter.showAbuseSectionsDialog(this.holder.adapter.activity, "channel", "" + this.holder.adapter.groupId, "");
    }
}
