/*
 * Opens the abuse-sections dialog for a channel when the user settings card's report row is
 * clicked, using the activity and group id of the holder's adapter.
 */
package com.pelbenix.messenger.adapter;

import android.view.View;

import unnamed.AbuseReporter;

final class ChannelUserReportAbuseClickListener
        implements View.OnClickListener {
    final RVChannelDetailsAdapter adapter;
    final RVChannelDetailsAdapter$GroupSettingsUserViewHolder holder;

    ChannelUserReportAbuseClickListener(
            RVChannelDetailsAdapter$GroupSettingsUserViewHolder holder,
            RVChannelDetailsAdapter adapter) {
        this.holder = holder;
        this.adapter = adapter;
    }

    @Override
    public final void onClick(View view) {
        // Appending "" turns groupId into text, so an id of 42 is passed as "42".
        AbuseReporter
                .showAbuseSectionsDialog(holder.adapter.activity, "channel",
                        holder.adapter.groupId + "", "");
    }
}
