package com.pelbenix.messenger.adapter;

import android.view.View;

import unnamed.FileAttachment;

/**
 * Long click on a recent-search row. It goes only to clickListener; itemListener is never told.
 */
final class RecentSearchLongClickListener implements View.OnLongClickListener {
    final RVSearchAdapter adapter;
    final FileAttachment recentSearch;
    final int position;

    RecentSearchLongClickListener(RVSearchAdapter adapter, FileAttachment fileAttachment, int position) {
        this.adapter = adapter;
        recentSearch = fileAttachment;
        this.position = position;
    }

    @Override
    public final boolean onLongClick(View view) {
        if (adapter.clickListener != null) {
            adapter.clickListener.onItemLongClick(recentSearch, position);
            return true;
        }
        // With no listener, returning false marks the long click as not consumed, so the view's
        // own long-click handling still runs.
        return false;
    }
}
