/*
 * Click listener for the owner group-settings card that opens the abuse-report dialog for the
 * current group.
 */
package com.pelbenix.messenger.adapter;

import android.view.View;

import unnamed.AbuseReporter;

final class GroupOwnerReportAbuseClickListener implements View.OnClickListener {
   final RVGroupDetailsAdapter$GroupSettingsOwnerViewHolder holder;
   final RVGroupDetailsAdapter adapter;

   GroupOwnerReportAbuseClickListener(RVGroupDetailsAdapter$GroupSettingsOwnerViewHolder holder, RVGroupDetailsAdapter adapter) {
      this.holder = holder;
      this.adapter = adapter;
   }

   @Override
   public final void onClick(View view) {
      // groupId is read through the holder's adapter when the row is tapped and turned into a
      // String by joining it to an empty string.
      AbuseReporter.showAbuseSectionsDialog(this.holder.adapter.fragment.getContext(), "group", "" + this.holder.adapter.groupId, "");
   }
}
