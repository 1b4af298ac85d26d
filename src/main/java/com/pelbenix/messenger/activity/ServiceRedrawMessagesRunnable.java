/*
 * Redraws the whole message list through the fragment's adapter. When it runs after the fragment's
 * view is gone, it does nothing.
 */
package com.pelbenix.messenger.activity;

import unnamed.MessageManager;

final class ServiceRedrawMessagesRunnable
        implements Runnable {
    final ComposeServiceFragment fragment;

    ServiceRedrawMessagesRunnable(ComposeServiceFragment composeServiceFragment) {
        this.fragment = composeServiceFragment;
    }

    @Override
    public final void run() {
        if (this.fragment.getView() != null) {
            MessageManager.getMessageCache();
            this.fragment.messageAdapter.notifyDataSetChanged();
        }
    }
}
