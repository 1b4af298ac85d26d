/*
 * Loads messages in two steps. When loading starts, it inserts a loading placeholder at the head
 * of MessageManager's list and announces that row on the UI thread. When messages arrive, it hands
 * them to ServiceScrollToBottomMergeRunnable, which swaps out the placeholder and scrolls to the
 * bottom.
 */
package com.pelbenix.messenger.activity;

import java.util.List;

import unnamed.AppUtils;
import unnamed.ChatMessage;
import unnamed.EventLogger;
import unnamed.MessageLoadListener;
import unnamed.MessageManager;

final class ServiceScrollToBottomLoadListener implements MessageLoadListener {
    final ComposeServiceFragment fragment;

    ServiceScrollToBottomLoadListener(final ComposeServiceFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onMessagesLoaded(final List list) {
        // Results are dropped when the fragment's view or chatList is gone.
        if (this.fragment.getView() != null && this.fragment.chatList != null) {
            AppUtils.runOnUiThread(new ServiceScrollToBottomMergeRunnable(this, list));
        }
    }

    @Override
    public final void onLoadingStarted() {
        // The placeholder is recognised later by viewType 5 at index 0. Its sort order is the
        // current list size, so 30 messages give 30.
        final ChatMessage message = new ChatMessage();
        message.action = "loading";
        message.viewType = 5;
        message.setSortOrder(MessageManager.getMessages().size());
        message.setServerId(-1L);
        // The list changes here before the adapter hears of it, because notifyItemInserted(0) must
        // follow the insert.
        MessageManager.insertMessage(0, message);
        EventLogger.logEvent("loadMessage", "add loading to list");
        AppUtils.runOnUiThread(new ServiceScrollToBottomPlaceholderRunnable(this));
    }
}
