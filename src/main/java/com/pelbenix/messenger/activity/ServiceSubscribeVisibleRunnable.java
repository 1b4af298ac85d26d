/*
 * Hands the pass over visible-message subscriptions to MessageManager's executor by posting a
 * ServiceSubscribeVisibleTask with no delay. The subscribe flag travels with the task and is
 * passed to each subscribe call.
 */
package com.pelbenix.messenger.activity;

import unnamed.MessageManager;

final class ServiceSubscribeVisibleRunnable
        implements Runnable {
    final ComposeServiceFragment fragment;

    final boolean subscribe;

    ServiceSubscribeVisibleRunnable(ComposeServiceFragment composeServiceFragment, boolean subscribe) {
        this.fragment = composeServiceFragment;
        this.subscribe = subscribe;
    }

    @Override
    public final void run() {
        MessageManager.getMessageExecutor().postDelayed(new ServiceSubscribeVisibleTask(this), 0L);
    }
}
