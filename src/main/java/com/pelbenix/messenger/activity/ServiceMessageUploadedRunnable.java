/*
 * Applies an upload result to a message on screen. It clears isPending, sets viewType to 1, stores
 * the upload path as mediaPath, and redraws the row at position. It is skipped once the fragment's
 * view is gone.
 */
package com.pelbenix.messenger.activity;

import unnamed.ChatMessage;
import unnamed.MessageUpdateEvent2;

final class ServiceMessageUploadedRunnable implements Runnable {
    final ComposeServiceFragment fragment;
    final ChatMessage message;
    final MessageUpdateEvent2 update;
    final int position;

    ServiceMessageUploadedRunnable(final ComposeServiceFragment fragment, final ChatMessage message, final MessageUpdateEvent2 update, final int position) {
        this.fragment = fragment;
        this.message = message;
        this.update = update;
        this.position = position;
    }

    @Override
    public final void run() {
        if (this.fragment.getView() != null) {
            this.message.isPending = false;
            this.message.viewType = 1;
            this.message.mediaPath = this.update.uploadPath;
            // The message is passed as the change payload, so onBindViewHolder receives it in its
            // payload list.
            this.fragment.messageAdapter.notifyItemChanged(this.position, this.message);
        }
    }
}
