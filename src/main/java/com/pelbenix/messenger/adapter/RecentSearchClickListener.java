/*
 * Forwards a tap on a recent-search row to the adapter's clickListener with the FileAttachment and
 * its position, or to itemListener with the item alone when clickListener is null. Unlike the
 * other row handlers, it does not hide the keyboard.
 */
package com.pelbenix.messenger.adapter;

import android.view.View;

import unnamed.FileAttachment;

final class RecentSearchClickListener implements View.OnClickListener {
    final RVSearchAdapter adapter;
    final FileAttachment recentSearch;
    final int position;

    RecentSearchClickListener(RVSearchAdapter adapter, FileAttachment fileAttachment, int position) {
        this.adapter = adapter;
        recentSearch = fileAttachment;
        this.position = position;
    }

    @Override
    public final void onClick(View view) {
        if (adapter.clickListener != null) {
            adapter.clickListener.onItemClick(recentSearch, position);
        } else if (adapter.itemListener != null) {
            adapter.itemListener.onItemSelected(recentSearch);
        }
    }
}
