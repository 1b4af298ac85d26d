/*
 * Replaces the loading placeholder with the loaded messages, then scrolls to the last item with a
 * small offset before calling the fragment's scrollToBottom.
 */
package com.pelbenix.messenger.activity;

import java.util.List;

import unnamed.AppUtils;
import unnamed.EventLogger;
import unnamed.MessageManager;

final class ServiceScrollToBottomOffsetMergeRunnable implements Runnable {
    final ServiceScrollToBottomOffsetLoadListener owner;
    final List list;

    ServiceScrollToBottomOffsetMergeRunnable(final ServiceScrollToBottomOffsetLoadListener owner, final List list) {
        this.owner = owner;
        this.list = list;
    }

    @Override
    public final void run() {
        EventLogger.logEvent("loadMessage", "==> Update GetMessage List size");
        // Only a viewType 5 row at index 0 is removed.
        if (!MessageManager.getMessages().isEmpty() && MessageManager.getMessages().get(0).viewType == 5) {
            MessageManager.removeMessageAt(0);
        }
        // A null or empty batch leaves the list as it is.
        if (this.list != null && !this.list.isEmpty()) {
            MessageManager.insertMessages(0, this.list);
        }
        this.owner.fragment.messageAdapter.notifyDataSetChanged();
        EventLogger.logEvent("loadMessage", "==> Scroll");
        // The offset is 1 dp, converted to pixels by AppUtils.dpToPx, measured from the list's
        // start edge. Unlike the plain bottom variant, this one does not save the scroll position.
        this.owner.fragment.chatLayoutManager.scrollToPositionWithOffset(MessageManager.getMessages().size() - 1, AppUtils.dpToPx(1.0f));
        ComposeServiceFragment.scrollToBottom(this.owner.fragment, true);
    }
}
