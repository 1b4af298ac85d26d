/*
 * Brings message subscriptions in line with what the chat list shows. Messages in the visible
 * range from chatLayoutManager are subscribed through MessageManager, and messages outside it that
 * are marked subscribed are unsubscribed, each for the group of the fragment's chatRoomId. The
 * subscribed flag on each message records the result.
 */
package com.pelbenix.messenger.activity;

import unnamed.ChatroomManager;
import unnamed.MessageManager;

final class ServiceSubscribeVisibleTask
        implements Runnable {
    final ServiceSubscribeVisibleRunnable owner;

    ServiceSubscribeVisibleTask(ServiceSubscribeVisibleRunnable task) {
        this.owner = task;
    }

    @Override
    public final void run() {
        try {
            // Once the view or the layout manager is gone, the pass does nothing.
            if (this.owner.fragment.getView() != null && this.owner.fragment.chatLayoutManager != null) {
                int first = this.owner.fragment.chatLayoutManager.findFirstVisibleItemPosition();
                int last = this.owner.fragment.chatLayoutManager.findLastVisibleItemPosition();
                // only the visible messages stay subscribed
                for (int i = MessageManager.getMessages().size() - 1; i >= 0; i--) {
                    // With 10 messages, first at 3 and last at 7, indexes 9, 8 and 2 down to 0
                    // lose their subscription if they had one, and indexes 3 to 7 are subscribed.
                    if (i < first || i > last) {
                        if (MessageManager.getMessageAt(i).subscribed) {
                            MessageManager.unsubscribeMessageView(ChatroomManager.getGroup(this.owner.fragment.chatRoomId), MessageManager.getMessageAt(i), new boolean[0]);
                            MessageManager.getMessageAt(i).subscribed = false;
                            StringBuilder stringBuilder = new StringBuilder();
                            stringBuilder.append(" unsubscribe serverId=");
                            stringBuilder.append(MessageManager.getMessageAt(i).serverId);
                        }
                    } else {
                        // Visible messages are subscribed on every pass, even when they are
                        // already marked subscribed.
                        MessageManager.subscribeMessageView(ChatroomManager.getGroup(this.owner.fragment.chatRoomId), MessageManager.getMessageAt(i), Boolean.valueOf(this.owner.subscribe));
                        MessageManager.getMessageAt(i).subscribed = true;
                        new StringBuilder(" subscribe serverId=").append(MessageManager.getMessageAt(i).serverId);
                    }
                }
            }
        } catch (Exception e) {
            // Any exception ends the pass where it stood and is only printed, so the lower indexes
            // not yet reached keep their state.
            e.printStackTrace();
        }
    }
}
