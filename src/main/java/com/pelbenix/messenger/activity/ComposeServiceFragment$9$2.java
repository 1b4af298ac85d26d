package com.pelbenix.messenger.activity;

/** Shows the loading placeholder that onLoadingStarted put at index 0. */
final class ComposeServiceFragment$9$2 implements Runnable {
    final ComposeServiceFragment$9 owner;

    ComposeServiceFragment$9$2(final ComposeServiceFragment$9 owner) {
        this.owner = owner;
    }

    @Override
    public final void run() {
        this.owner.fragment.messageAdapter.notifyItemInserted(0);
    }
}
