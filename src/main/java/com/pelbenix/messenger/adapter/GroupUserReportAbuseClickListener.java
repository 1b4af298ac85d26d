/*
 * Click listener for the user group-settings card that opens the abuse-report dialog for the
 * current group.
 */
package com.pelbenix.messenger.adapter;

import android.view.View;

import unnamed.AbuseReporter;

final class GroupUserReportAbuseClickListener implements View.OnClickListener {
   final RVGroupDetailsAdapter$GroupSettingsUserViewHolder holder;
   final RVGroupDetailsAdapter adapter;

   GroupUserReportAbuseClickListener(RVGroupDetailsAdapter$GroupSettingsUserViewHolder holder, RVGroupDetailsAdapter adapter) {
      this.holder = holder;
      this.adapter = adapter;
   }

   @Override
   public final void onClick(View view) {
      // The group id is read from the holder's adapter at tap time, so the value current then is
      // sent, as a String made by concatenation.
      AbuseReporter.showAbuseSectionsDialog(this.holder.adapter.fragment.getContext(), "group", "" + this.holder.adapter.groupId, "");
   }
}
