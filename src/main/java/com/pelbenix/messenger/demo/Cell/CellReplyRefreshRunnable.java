package com.pelbenix.messenger.demo.Cell;

final class CellReplyRefreshRunnable implements Runnable {
    final CellReplyLoadListener owner;

    CellReplyRefreshRunnable(CellReplyLoadListener owner) {
        this.owner = owner;
    }

    @Override
    public final void run() {
        // Re-renders the reply after CellReplyLoadListener saw it turn deleted.
        owner.cell.setReplyInfo(owner.reply);
    }
}
