/*
 * Tells the fragment's adapter, after logging the step, that one row now sits at index 0; that row
 * must already be in the message list when this runs.
 */
package com.pelbenix.messenger.activity;

import unnamed.EventLogger;

final class ServiceScrollToBottomPlaceholderRunnable implements Runnable {
    final ServiceScrollToBottomLoadListener owner;

    ServiceScrollToBottomPlaceholderRunnable(final ServiceScrollToBottomLoadListener owner) {
        this.owner = owner;
    }

    @Override
    public final void run() {
        EventLogger.logEvent("loadMessage", "==> add loading to UI");
        this.owner.fragment.messageAdapter.notifyItemInserted(0);
    }
}
