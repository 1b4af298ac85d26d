package com.pelbenix.messenger.activity;

/** Shows the loading placeholder that onLoadingStarted put at index 0. */
final class ServiceRefreshPlaceholderRunnable implements Runnable {
    final ServiceRefreshMessagesListener owner;

    ServiceRefreshPlaceholderRunnable(final ServiceRefreshMessagesListener owner) {
        this.owner = owner;
    }

    @Override
    public final void run() {
        this.owner.fragment.messageAdapter.notifyItemInserted(0);
    }
}
