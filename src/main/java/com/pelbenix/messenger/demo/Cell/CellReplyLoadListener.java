/*
 * Receives the message that a reply points to, attaches it to the reply message and posts a UI
 * refresh. A loaded message is deep-copied, and its data is formatted before use. If the copy is
 * null, a deleted placeholder is attached instead. Later updates matter only when they mark the
 * target as deleted.
 */
package com.pelbenix.messenger.demo.Cell;

import unnamed.AppUtils;
import unnamed.ChatMessage;
import unnamed.ChatListener;

final class CellReplyLoadListener implements ChatListener {
    final BaseCell cell;
    final ChatMessage reply;

    CellReplyLoadListener(BaseCell cell, ChatMessage reply) {
        this.cell = cell;
        this.reply = reply;
    }

    @Override
    public final void onLoaded(ChatMessage message) {
        ChatMessage m = (ChatMessage) AppUtils.deepCopy(message);
        if (m != null) {
            m.data = AppUtils.formatText(m.data, true);
            reply.replyTo = m;
            AppUtils.runOnUiThread(new CellReplyRefreshRunnable(this));
        } else {
            // the replied message is gone, show a deleted placeholder
            message = new ChatMessage();
            // The new wrapper message only carries the placeholder to CellDeletedReplyRunnable.
            message.replyTo = new ChatMessage();
            message.replyTo.type = "deleted";
            message.replyTo.viewType = 8;
            message.replyTo.setTime(1L);
            // The placeholder is stored on the reply message before the UI update runs.
            reply.replyTo = message.replyTo;
            AppUtils.runOnUiThread(new CellDeletedReplyRunnable(this, message));
        }
    }

    @Override
    public final void onUpdated(ChatMessage message) {
        // Updates of any other type are ignored.
        if("deleted".equalsIgnoreCase(message.type)) {
            reply.replyTo = message;
            AppUtils.runOnUiThread(new CellReplyRefreshRunnable(this));
        }
    }
}
