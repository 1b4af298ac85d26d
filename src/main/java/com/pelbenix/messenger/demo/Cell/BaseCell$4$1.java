package com.pelbenix.messenger.demo.Cell;

/**
 * Shows the replied-to message that BaseCell$4.onLoaded stored on the reply.
 */
final class BaseCell$4$1 implements Runnable {
    final BaseCell$4 owner;

    BaseCell$4$1(BaseCell$4 owner) {
        this.owner = owner;
    }

    @Override
    public final void run() {
        owner.cell.setReplyInfo(owner.reply);
    }
}
