/*
 * Flags the message at a list position as deleted and tells the adapter that row is removed, but
 * only while the fragment still has a view.
 */
package com.pelbenix.messenger.activity;

import unnamed.AppUtils;
import unnamed.MessageManager;

final class ServiceMessageDeletedRunnable implements Runnable {
    final ComposeServiceFragment fragment;
    final int position;

    ServiceMessageDeletedRunnable(final ComposeServiceFragment fragment, final int position) {
        this.fragment = fragment;
        this.position = position;
    }

    @Override
    public final void run() {
        if (this.fragment.getView() != null) {
            try {
                // The entry is flagged in MessageManager's list before the adapter is notified of
                // the removal at the same position.
                MessageManager.getMessageAt(this.position).action = "deleted";
                this.fragment.messageAdapter.notifyItemRemoved(this.position);
            } catch (Exception ex) {
                AppUtils.logError(ComposeServiceFragment.class, "BusObject.MessageDelete");
            }
        }
    }
}
