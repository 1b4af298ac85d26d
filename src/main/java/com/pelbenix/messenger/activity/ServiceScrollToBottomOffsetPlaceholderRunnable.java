/*
 * Announces the loading placeholder that the load listener has already put at index 0. It must run
 * after that insert so that the adapter and the list agree.
 */
package com.pelbenix.messenger.activity;

import unnamed.EventLogger;

final class ServiceScrollToBottomOffsetPlaceholderRunnable implements Runnable {
    final ServiceScrollToBottomOffsetLoadListener owner;

    ServiceScrollToBottomOffsetPlaceholderRunnable(final ServiceScrollToBottomOffsetLoadListener owner) {
        this.owner = owner;
    }

    @Override
    public final void run() {
        EventLogger.logEvent("loadMessage", "==>Add loading to UI ");
        this.owner.fragment.messageAdapter.notifyItemInserted(0);
    }
}
