package com.pelbenix.messenger.activity;

import unnamed.EventLogger;

final class ComposeServiceFragment$11$2 implements Runnable {
    final ComposeServiceFragment$11 owner;

    ComposeServiceFragment$11$2(final ComposeServiceFragment$11 owner) {
        this.owner = owner;
    }

    @Override
    public final void run() {
        // Announces the placeholder already put at index 0 by onLoadingStarted.
        EventLogger.logEvent("loadMessage", "==> add loading to UI");
        this.owner.fragment.messageAdapter.notifyItemInserted(0);
    }
}
