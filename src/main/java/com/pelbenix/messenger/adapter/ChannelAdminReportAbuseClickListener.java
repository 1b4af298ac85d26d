/*
 * Opens the abuse-report dialog for the current channel when the admin settings card's report row
 * is tapped, tagging it "channel" with the group id as text.
 */
package com.pelbenix.messenger.adapter;

import android.view.View;

import unnamed.AbuseReporter;

final class ChannelAdminReportAbuseClickListener implements View.OnClickListener
{
    final RVChannelDetailsAdapter$GroupSettingsAdminViewHolder holder;
    final RVChannelDetailsAdapter adapter;
    
    ChannelAdminReportAbuseClickListener(final RVChannelDetailsAdapter$GroupSettingsAdminViewHolder holder, final RVChannelDetailsAdapter adapter) {
        this.holder = holder;
        this.adapter = adapter;
    }
    
    /**
     * The group id becomes text by concatenation with an empty string, so an id such as 42 is
     * passed as "42".
     */
    @Override
    public final void onClick(final View view) {
        AbuseReporter.showAbuseSectionsDialog(this.holder.adapter.activity, "channel", "" + this.holder.adapter.groupId, "");
    }
}
