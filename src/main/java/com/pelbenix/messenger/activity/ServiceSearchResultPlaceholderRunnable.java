/*
 * Shows the loading placeholder at the top of the message list on the UI thread. It inserts the
 * item at index 0, logs a history event and tells the adapter about that one insertion.
 */
package com.pelbenix.messenger.activity;

import unnamed.ChatMessage;
import unnamed.EventLogger;
import unnamed.MessageManager;

final class ServiceSearchResultPlaceholderRunnable
        implements Runnable {
    final ServiceSearchResultLoadListener owner;

    final ChatMessage item;

    ServiceSearchResultPlaceholderRunnable(ServiceSearchResultLoadListener listener, ChatMessage item) {
        this.owner = listener;
        this.item = item;
    }

    @Override
    public final void run() {
        MessageManager.insertMessage(0, this.item);
        EventLogger.logEvent("history", "3");
        // Only index 0 is announced, so the rows below shift down by one without a full redraw.
        this.owner.fragment.messageAdapter.notifyItemInserted(0);
    }
}
