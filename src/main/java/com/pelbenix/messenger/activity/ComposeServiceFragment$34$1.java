package com.pelbenix.messenger.activity;

/** Redraws the header once the chat's membership is gone. */
final class ComposeServiceFragment$34$1 implements Runnable {
    final ComposeServiceFragment$34 owner;

    ComposeServiceFragment$34$1(final ComposeServiceFragment$34 owner) {
        this.owner = owner;
    }

    @Override
    public final void run() {
        if (this.owner.fragment.getView() != null) {
            this.owner.fragment.refreshHeader();
        }
    }
}
