/*
 * Replaces the loading placeholder with the loaded messages and searches for the first message
 * whose serverId equals the listener's messageId. If found, it scrolls there with the group's
 * stored scrollOffset. The fragment's scrollToBottom is called in either case.
 */
package com.pelbenix.messenger.activity;

import java.util.List;

import unnamed.ChatroomManager;
import unnamed.EventLogger;
import unnamed.MessageManager;

final class ServiceScrollToMessageMergeRunnable implements Runnable {
    final ServiceScrollToMessageLoadListener owner;
    final List list;

    ServiceScrollToMessageMergeRunnable(final ServiceScrollToMessageLoadListener owner, final List list) {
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
        // A null or empty batch adds nothing.
        if (this.list != null && !this.list.isEmpty()) {
            MessageManager.insertMessages(0, this.list);
        }
        this.owner.fragment.messageAdapter.notifyDataSetChanged();
        EventLogger.logEvent("loadMessage", "==> Scroll");
        // An index of -1 means no match, and then no positional scroll happens.
        int index = -1;
        // The first match wins. For example, if the item at 12 has the wanted serverId, the loop
        // stops and 12 is used.
        for (int i = 0; i < MessageManager.getMessageCache().size(); ++i) {
            if (MessageManager.getMessageAt(i).serverId == this.owner.messageId) {
                EventLogger.logEvent("loadMessage", "position of message : " + String.valueOf(i));
                index = i;
                break;
            }
        }
        if (index != -1) {
            // The offset comes from the current group's scrollOffset, measured from the list's
            // start edge.
            this.owner.fragment.chatLayoutManager.scrollToPositionWithOffset(index, ChatroomManager.getGroup(this.owner.fragment.chatRoomId).scrollOffset);
        }
        ComposeServiceFragment.scrollToBottom(this.owner.fragment, true);
    }
}
