/*
 * Replaces the loading placeholder with the loaded messages and finds the first message whose
 * viewType is 9. It scrolls to that message 20 pixels from the start edge, then saves the scroll
 * position and calls the fragment's scrollToBottom.
 */
package com.pelbenix.messenger.activity;

import java.util.List;

import unnamed.EventLogger;
import unnamed.MessageManager;

final class ServiceScrollToUnreadMergeRunnable implements Runnable {
    final ServiceScrollToUnreadLoadListener owner;
    final List list;

    ServiceScrollToUnreadMergeRunnable(final ServiceScrollToUnreadLoadListener owner, final List list) {
        this.owner = owner;
        this.list = list;
    }

    @Override
    public final void run() {
        EventLogger.logEvent("loadMessage", "==> Update GetMessage List size : ");
        // Only a viewType 5 row at index 0 is removed.
        if (!MessageManager.getMessages().isEmpty() && MessageManager.getMessages().get(0).viewType == 5) {
            MessageManager.removeMessageAt(0);
        }
        // A null or empty batch adds nothing.
        if (this.list != null && !this.list.isEmpty()) {
            MessageManager.insertMessages(0, this.list);
        }
        this.owner.fragment.messageAdapter.notifyDataSetChanged();
        EventLogger.logEvent("loadMessage", "==> Scroll");
        // An index of -1 means no viewType 9 row was found, so the positional scroll is skipped.
        // The scroll position is still saved.
        int index = -1;
        // The first viewType 9 row wins. For example, a match at 7 stops the loop with index 7.
        for (int i = 0; i < MessageManager.getMessageCache().size(); ++i) {
            if (MessageManager.getMessageAt(i).viewType == 9) {
                EventLogger.logEvent("loadMessage", "position of message : " + String.valueOf(i));
                index = i;
                break;
            }
        }
        if (index != -1) {
            // The offset 20 is passed as raw pixels and is not converted from dp.
            this.owner.fragment.chatLayoutManager.scrollToPositionWithOffset(index, 20);
        }
        this.owner.fragment.saveScrollPosition();
        ComposeServiceFragment.scrollToBottom(this.owner.fragment, true);
    }
}
