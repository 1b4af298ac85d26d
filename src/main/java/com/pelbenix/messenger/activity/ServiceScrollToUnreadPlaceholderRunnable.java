/*
 * Announces the row inserted at index 0 by the load listener, which must already be in the list.
 */
package com.pelbenix.messenger.activity;

import unnamed.EventLogger;

final class ServiceScrollToUnreadPlaceholderRunnable implements Runnable {
    final ServiceScrollToUnreadLoadListener owner;

    ServiceScrollToUnreadPlaceholderRunnable(final ServiceScrollToUnreadLoadListener owner) {
        this.owner = owner;
    }

    @Override
    public final void run() {
        EventLogger.logEvent("loadMessage", "==> add loading to UI");
        this.owner.fragment.messageAdapter.notifyItemInserted(0);
    }
}
