package com.pelbenix.messenger.activity;

import android.view.View;

import com.pelbenix.messenger.app.SmsApp;

final class ServiceHighlightMessageRunnable implements Runnable {
    final ComposeServiceFragment fragment;
    final long messageId;

    ServiceHighlightMessageRunnable(final ComposeServiceFragment fragment, final long messageId) {
        this.fragment = fragment;
        this.messageId = messageId;
    }

    @Override
    public final void run() {
        // Checks only the visible children for a tag equal to messageId. The first match is dimmed
        // to half alpha and passed to ServiceHighlightEndRunnable after 200 ms. Tags that are not
        // numbers are skipped.
        for (int childCount = this.fragment.chatLayoutManager.getChildCount(), i = 0; i < childCount; ++i) {
            final View child = this.fragment.chatLayoutManager.getChildAt(i);
            try {
                if (child.getTag() != null && this.messageId == Long.parseLong(child.getTag().toString())) {
                    child.setAlpha(0.5f);
                    SmsApp.mainHandler.postDelayed(new ServiceHighlightEndRunnable(this, child), 200L);
                    return;
                }
            } catch (Exception ex) {}
        }
    }
}
