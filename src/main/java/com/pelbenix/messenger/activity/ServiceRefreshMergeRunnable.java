package com.pelbenix.messenger.activity;

import java.util.List;

import unnamed.MessageManager;

/**
 * Puts a loaded page in front of the messages, in place of the loading placeholder, and redraws
 * the list.
 */
final class ServiceRefreshMergeRunnable implements Runnable {
    final ServiceRefreshMessagesListener owner;
    final List messages;

    ServiceRefreshMergeRunnable(final ServiceRefreshMessagesListener owner, final List messages) {
        this.owner = owner;
        this.messages = messages;
    }

    @Override
    public final void run() {
        if (!MessageManager.getMessages().isEmpty() && MessageManager.getMessages().get(0).viewType == 5) {
            MessageManager.removeMessageAt(0);
        }
        if (this.messages != null && !this.messages.isEmpty()) {
            MessageManager.insertMessages(0, this.messages);
        }
        this.owner.fragment.messageAdapter.notifyDataSetChanged();
    }
}
