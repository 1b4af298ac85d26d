package com.pelbenix.messenger.activity;

import android.view.View;

final class ServiceShowQuickConversationRunnable
        implements Runnable {
    final ComposeServiceFragment fragment;

    ServiceShowQuickConversationRunnable(ComposeServiceFragment composeServiceFragment) {
        this.fragment = composeServiceFragment;
    }

    @Override
    public final void run() {
        // This runs later, so the view may already be gone. Nothing happens once conversationFrame
        // is null.
        if (this.fragment.conversationFrame != null) {
            this.fragment.conversationFrame.setVisibility(View.VISIBLE);
            this.fragment.quickConversationBottom.setVisibility(View.VISIBLE);
            this.fragment.getView();
            this.fragment.layoutQuickConversation();
        }
    }
}
