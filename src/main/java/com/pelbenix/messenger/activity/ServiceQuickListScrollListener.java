/*
 * Keeps quickFirstPosition in step with the quick conversation list by reading the first visible
 * item from quickLayoutManager after every scroll. The value is -1 when no item is visible.
 */
package com.pelbenix.messenger.activity;

import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.RecyclerView.OnScrollListener;

final class ServiceQuickListScrollListener
        extends RecyclerView.OnScrollListener {
    final ComposeServiceFragment fragment;

    ServiceQuickListScrollListener(ComposeServiceFragment composeServiceFragment) {
        this.fragment = composeServiceFragment;
    }

    @Override
    public final void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        super.onScrolled(recyclerView, dx, dy);
        this.fragment.quickFirstPosition = this.fragment.quickLayoutManager.findFirstVisibleItemPosition();
    }
}
