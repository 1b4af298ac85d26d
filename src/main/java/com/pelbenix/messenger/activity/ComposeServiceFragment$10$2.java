package com.pelbenix.messenger.activity;

import unnamed.EventLogger;

final class ComposeServiceFragment$10$2 implements Runnable {
    final ComposeServiceFragment$10 owner;

    ComposeServiceFragment$10$2(final ComposeServiceFragment$10 owner) {
        this.owner = owner;
    }

    @Override
    public final void run() {
        EventLogger.logEvent("loadMessage", "==> add loading to UI");
        // Announces the placeholder that onLoadingStarted already put at index 0.
        this.owner.fragment.messageAdapter.notifyItemInserted(0);
    }
}
