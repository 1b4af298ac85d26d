/*
 * Copies a ReplyEvent's value into the message's replyText and redraws that row with the message
 * as payload, but only while the fragment still has a view.
 */
package com.pelbenix.messenger.activity;

import unnamed.ChatMessage;
import unnamed.ReplyEvent;

final class ServiceReplyTextRunnable implements Runnable {
    final ComposeServiceFragment fragment;
    final ChatMessage message;
    final ReplyEvent update;
    final int position;

    ServiceReplyTextRunnable(final ComposeServiceFragment fragment, final ChatMessage message, final ReplyEvent update, final int position) {
        this.fragment = fragment;
        this.message = message;
        this.update = update;
        this.position = position;
    }

    @Override
    public final void run() {
        if (this.fragment.getView() != null) {
            this.message.replyText = this.update.value;
            this.fragment.messageAdapter.notifyItemChanged(this.position, this.message);
        }
    }
}
