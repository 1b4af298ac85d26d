/*
 * Runs on the UI thread after a load and replaces the loading placeholder with the loaded
 * messages. It then scrolls to the last item, saves the scroll position, and calls the fragment's
 * scrollToBottom.
 */
package com.pelbenix.messenger.activity;

import java.util.List;

import unnamed.EventLogger;
import unnamed.MessageManager;

final class ServiceScrollToBottomMergeRunnable implements Runnable {
    final ServiceScrollToBottomLoadListener owner;
    final List list;

    ServiceScrollToBottomMergeRunnable(final ServiceScrollToBottomLoadListener owner, final List list) {
        this.owner = owner;
        this.list = list;
    }

    @Override
    public final void run() {
        EventLogger.logEvent("loadMessage", "==> Update GetMessage List size : ");
        // Index 0 is removed only when it is a viewType 5 row, so without a placeholder the
        // existing messages stay untouched.
        if (!MessageManager.getMessages().isEmpty() && MessageManager.getMessages().get(0).viewType == 5) {
            MessageManager.removeMessageAt(0);
        }
        if (this.list != null && !this.list.isEmpty()) {
            // The loaded batch goes in front of the existing messages. A null or empty batch adds
            // nothing.
            MessageManager.insertMessages(0, this.list);
        }
        // A full refresh is used because both a removal and an insert of any size may have
        // happened.
        this.owner.fragment.messageAdapter.notifyDataSetChanged();
        EventLogger.logEvent("loadMessage", "==> Scroll");
        // The last position is size minus one, so 50 messages scroll to 49.
        this.owner.fragment.chatLayoutManager.scrollToPosition(MessageManager.getMessages().size() - 1);
        this.owner.fragment.saveScrollPosition();
        ComposeServiceFragment.scrollToBottom(this.owner.fragment, true);
    }
}
