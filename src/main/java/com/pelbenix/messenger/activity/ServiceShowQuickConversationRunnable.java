package com.pelbenix.messenger.activity;

final class ServiceShowQuickConversationRunnable
        implements Runnable {
    final ComposeServiceFragment fragment;

    ServiceShowQuickConversationRunnable(ComposeServiceFragment composeServiceFragment) {
        this.fragment = composeServiceFragment;
    }

    @Override
    public final void run() {
        // This runs later, so the view may already be gone. Nothing happens once conversationFrame
        // is null. 0 is View.VISIBLE.
        if (this.fragment.conversationFrame != null) {
            this.fragment.conversationFrame.setVisibility(0);
            this.fragment.quickConversationBottom.setVisibility(0);
            ComposeServiceFragment composeFragment = this.fragment;
            this.fragment.getView();
            composeFragment.layoutQuickConversation();
        }
    }
}
