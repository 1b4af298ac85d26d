/*
 * On click, opens the abuse report dialog for this group, reading the context and group id through
 * holder.adapter.
 */
package com.pelbenix.messenger.adapter;

import android.view.View;

import unnamed.AbuseReporter;

final  class GroupAdminReportAbuseClickListener implements View.OnClickListener
{
    final RVGroupDetailsAdapter$GroupSettingsAdminViewHolder holder;
    final RVGroupDetailsAdapter adapter;
    
    GroupAdminReportAbuseClickListener(final RVGroupDetailsAdapter$GroupSettingsAdminViewHolder holder, final RVGroupDetailsAdapter adapter) {
        this.holder = holder;
        this.adapter = adapter;
    }
    
    @Override
    public void onClick(final View view) {
        // The group id becomes a string by concatenation with an empty string; the kind passed is
        // "group" and the last argument is empty.
        AbuseReporter.showAbuseSectionsDialog(this.holder.adapter.fragment.getContext(), "group", "" + this.holder.adapter.groupId, "");
    }
}
