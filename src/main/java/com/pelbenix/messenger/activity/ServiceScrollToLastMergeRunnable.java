/*
 * Merges a loaded page in at the head of MessageManager's messages, redraws the whole list, then
 * jumps to the last row and records that position.
 */
package com.pelbenix.messenger.activity;

import java.util.List;

import unnamed.EventLogger;
import unnamed.MessageManager;

final class ServiceScrollToLastMergeRunnable implements Runnable {
    final ServiceScrollToLastLoadListener owner;
    final List list;

    ServiceScrollToLastMergeRunnable(final ServiceScrollToLastLoadListener owner, final List list) {
        this.owner = owner;
        this.list = list;
    }

    @Override
    public final void run() {
        EventLogger.logEvent("loadMessage", "==> Update GetMessage List size : ");
        // A view-type 5 row at index 0 is removed first, so the page goes in at the very top.
        if (!MessageManager.getMessages().isEmpty() && MessageManager.getMessages().get(0).viewType == 5) {
            MessageManager.removeMessageAt(0);
        }
        if (this.list != null && !this.list.isEmpty()) {
            MessageManager.insertMessages(0, this.list);
        }
        // The redraw comes before the scroll so the layout manager sees the new row count.
        this.owner.fragment.messageAdapter.notifyDataSetChanged();
        EventLogger.logEvent("loadMessage", "==> Scroll");
        this.owner.fragment.chatLayoutManager.scrollToPosition(MessageManager.getMessages().size() - 1);
        this.owner.fragment.saveScrollPosition();
        ComposeServiceFragment.scrollToBottom(this.owner.fragment, true);
    }
}
