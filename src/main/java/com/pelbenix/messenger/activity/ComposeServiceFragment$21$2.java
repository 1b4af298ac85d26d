package com.pelbenix.messenger.activity;

import unnamed.EventLogger;

final class ComposeServiceFragment$21$2 implements Runnable {
    final ComposeServiceFragment$21 owner;

    ComposeServiceFragment$21$2(final ComposeServiceFragment$21 owner) {
        this.owner = owner;
    }

    @Override
    public final void run() {
        // Announces the placeholder already put at index 0 by onLoadingStarted.
        EventLogger.logEvent("loadMessage", "==>Add loading to UI ");
        this.owner.fragment.messageAdapter.notifyItemInserted(0);
    }
}
