package com.pelbenix.messenger.demo.Cell;

import unnamed.ChatMessage;

final class BaseCell$4$2 implements Runnable {
    final BaseCell$4 owner;
    final ChatMessage reply;

    BaseCell$4$2(BaseCell$4 owner, ChatMessage reply) {
        this.owner = owner;
        this.reply = reply;
    }

    @Override
    public final void run() {
        // Shows the deleted-reply placeholder built in BaseCell$4.onLoaded.
        owner.cell.setReplyInfo(reply);
    }
}
