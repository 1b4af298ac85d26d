/*
 * Routes presses on message items to ComposeServiceFragment.handleItemAction with an action
 * number: 0 for a long click and 2 for a click, each passed with the given position and view.
 */
package com.pelbenix.messenger.activity;

import android.view.View;

import unnamed.ItemPressListener;

final class ServiceMessageItemClickListener
        implements ItemPressListener {
    final ComposeServiceFragment fragment;

    ServiceMessageItemClickListener(ComposeServiceFragment composeServiceFragment) {
        this.fragment = composeServiceFragment;
    }

    @Override
    public final void onItemLongClick(int position, View view) {
        ComposeServiceFragment.handleItemAction(this.fragment, 0, position, view);
    }

    @Override
    public final void onItemClick(int position, View view) {
        ComposeServiceFragment.handleItemAction(this.fragment, 2, position, view);
    }
}
