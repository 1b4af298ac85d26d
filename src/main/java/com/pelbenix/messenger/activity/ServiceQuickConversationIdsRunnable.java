/*
 * Shows or hides the quick conversation area depending on whether the id list is empty. Only the
 * list's size is read, never the ids themselves.
 */
package com.pelbenix.messenger.activity;

import android.view.View;

import java.util.List;

import unnamed.Preferences;

final class ServiceQuickConversationIdsRunnable implements Runnable {
    final ServiceQuickConversationIdsCallback owner;
    final List list;

    ServiceQuickConversationIdsRunnable(final ServiceQuickConversationIdsCallback owner, final List list) {
        this.owner = owner;
        this.list = list;
    }

    @Override
    public final void run() {
        // Any nonempty list shows the area, with the CHAT_QUICK_CONVERSATION_ENABLE preference as
        // its flag. That preference defaults to false and is read again on each run.
        if (this.list.size() > 0) {
            View parent = owner.fragment.getView();
            Preferences.getInstance();
            this.owner.fragment.showQuickConversation(parent, Preferences.getBoolean("CHAT_QUICK_CONVERSATION_ENABLE", false));
        } else if (this.owner.fragment.conversationFrame != null) {
            // Both views are hidden only when the frame exists.
            this.owner.fragment.conversationFrame.setVisibility(View.GONE);
            this.owner.fragment.quickConversationBottom.setVisibility(View.GONE);
        }
    }
}
