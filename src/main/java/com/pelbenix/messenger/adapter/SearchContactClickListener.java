/*
 * Handles a tap on a contact result: it hides the keyboard, then passes the UserProfile and its
 * position to the adapter's clickListener, or only the profile to itemListener when clickListener
 * is null; if both are null, the tap only hides the keyboard.
 */
package com.pelbenix.messenger.adapter;

import android.view.View;

import unnamed.AppUtils;
import unnamed.UserProfile;

final class SearchContactClickListener implements View.OnClickListener {
    final RVSearchAdapter adapter;
    final UserProfile entity;
    final int position;

    SearchContactClickListener(RVSearchAdapter adapter, UserProfile userProfile, int position) {
        this.adapter = adapter;
        entity = userProfile;
        this.position = position;
    }

    @Override
    public final void onClick(View view) {
        AppUtils.hideKeyboard(adapter.fragment.getView());
        if (adapter.clickListener != null) {
            adapter.clickListener.onItemClick(entity, position);
        } else if (adapter.itemListener != null) {
            adapter.itemListener.onItemSelected(entity);
        }
    }
}
