package com.pelbenix.messenger.demo.Cell;

final class BaseCell$4$3 implements Runnable {
    final BaseCell$4 owner;

    BaseCell$4$3(BaseCell$4 owner) {
        this.owner = owner;
    }

    @Override
    public final void run() {
        // Re-renders the reply after BaseCell$4 saw it turn deleted.
        owner.cell.setReplyInfo(owner.reply);
    }
}
