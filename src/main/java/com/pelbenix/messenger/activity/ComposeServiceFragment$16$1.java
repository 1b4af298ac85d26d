package com.pelbenix.messenger.activity;

import android.view.View;

/** Ends the highlight of the found message's row: full alpha again. */
final class ComposeServiceFragment$16$1 implements Runnable {
    final ComposeServiceFragment$16 owner;
    final View child;

    ComposeServiceFragment$16$1(final ComposeServiceFragment$16 owner, final View child) {
        this.owner = owner;
        this.child = child;
    }

    @Override
    public final void run() {
        this.child.setAlpha(1.0f);
    }
}
