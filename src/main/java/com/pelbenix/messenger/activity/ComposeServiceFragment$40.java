package com.pelbenix.messenger.activity;

import unnamed.MessageManager;

final class ComposeServiceFragment$40
        implements Runnable {
    final ComposeServiceFragment fragment;

    final boolean subscribe;

    ComposeServiceFragment$40(ComposeServiceFragment composeServiceFragment, boolean subscribe) {
        this.fragment = composeServiceFragment;
        this.subscribe = subscribe;
    }

    @Override
    public final void run() {
        // Hands the work to the message executor with no delay. subscribe is passed on to every
        // visible message.
        MessageManager.getMessageExecutor().postDelayed(new ComposeServiceFragment$40$1(this), 0L);
    }
}
