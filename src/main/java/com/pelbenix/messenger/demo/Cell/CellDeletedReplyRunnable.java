/*
 * When run, hands the reply message captured at construction to the owner's cell through
 * setReplyInfo.
 */
package com.pelbenix.messenger.demo.Cell;

import unnamed.ChatMessage;

final class CellDeletedReplyRunnable implements Runnable {
    /**
     * Only its cell is used here, read when run rather than when constructed.
     */
    final CellReplyLoadListener owner;
    final ChatMessage reply;

    CellDeletedReplyRunnable(CellReplyLoadListener owner, ChatMessage reply) {
        this.owner = owner;
        this.reply = reply;
    }

    @Override
    public final void run() {
        // Shows the deleted-reply placeholder built in CellReplyLoadListener.onLoaded.
        owner.cell.setReplyInfo(reply);
    }
}
