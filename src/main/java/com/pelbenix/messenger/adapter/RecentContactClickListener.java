/*
 * Handles a tap on one contact in the recent-contacts strip. It hides the keyboard from the
 * fragment's view, then passes the contact and the row position to the adapter's clickListener,
 * or, when that is null, only the contact to itemListener. With neither listener set, only the
 * keyboard is hidden.
 */
package com.pelbenix.messenger.adapter;

import android.view.View;

import unnamed.AppUtils;
import unnamed.UserProfile;

final class RecentContactClickListener implements View.OnClickListener {
    final RVSearchAdapter adapter;
    final UserProfile contact;
    final int position;

    RecentContactClickListener(RVSearchAdapter adapter, UserProfile userProfile, int position) {
        this.adapter = adapter;
        contact = userProfile;
        this.position = position;
    }

    @Override
    public final void onClick(View view) {
        AppUtils.hideKeyboard(adapter.fragment.getView());
        if (adapter.clickListener != null) {
            adapter.clickListener.onItemClick(contact, position);
        } else if (adapter.itemListener != null) {
            adapter.itemListener.onItemSelected(contact);
        }
    }
}
