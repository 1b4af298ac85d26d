/*
 * Clears the fragment's loading state and then reposts itself on the message executor, forming a
 * loop that ends the first time it runs after the fragment's view is gone.
 */
package com.pelbenix.messenger.activity;

import unnamed.MessageManager;

final class ServiceLoadingResetRunnable
        implements Runnable {
    final ComposeServiceFragment fragment;

    ServiceLoadingResetRunnable(ComposeServiceFragment composeServiceFragment) {
        this.fragment = composeServiceFragment;
    }

    @Override
    public final void run() {
        // Without a view there is no repost, and that is the only way the loop stops.
        if (this.fragment.getView() != null) {
            ComposeServiceFragment.setLoadingState(this.fragment, false);
            // repeats every minute while the view exists
            MessageManager.getMessageExecutor().postDelayed(this, 60000L);
        }
    }
}
