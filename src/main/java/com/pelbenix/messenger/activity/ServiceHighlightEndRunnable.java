package com.pelbenix.messenger.activity;

import android.view.View;

/** Ends the highlight of the found message's row: full alpha again. */
final class ServiceHighlightEndRunnable implements Runnable {
    final ServiceHighlightMessageRunnable owner;
    final View child;

    ServiceHighlightEndRunnable(final ServiceHighlightMessageRunnable owner, final View child) {
        this.owner = owner;
        this.child = child;
    }

    @Override
    public final void run() {
        this.child.setAlpha(1.0f);
    }
}
