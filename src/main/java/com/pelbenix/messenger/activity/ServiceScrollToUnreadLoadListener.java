/*
 * Inserts a loading placeholder with sort order 0 when loading starts and announces it through
 * AppUtils.runOnUiThread. Loaded messages are passed to ServiceScrollToUnreadMergeRunnable, but
 * only while the fragment's view and chatList exist.
 */
package com.pelbenix.messenger.activity;

import java.util.List;

import unnamed.AppUtils;
import unnamed.ChatMessage;
import unnamed.EventLogger;
import unnamed.MessageLoadListener;
import unnamed.MessageManager;

final class ServiceScrollToUnreadLoadListener implements MessageLoadListener {
    final ComposeServiceFragment fragment;

    ServiceScrollToUnreadLoadListener(final ComposeServiceFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onMessagesLoaded(final List list) {
        if (this.fragment.getView() != null && this.fragment.chatList != null) {
            AppUtils.runOnUiThread(new ServiceScrollToUnreadMergeRunnable(this, list));
        }
    }

    @Override
    public final void onLoadingStarted() {
        final ChatMessage message = new ChatMessage();
        message.action = "loading";
        message.viewType = 5;
        // Sort order is fixed at 0 here, not taken from the list size.
        message.setSortOrder(0);
        message.setServerId(-1L);
        MessageManager.insertMessage(0, message);
        EventLogger.logEvent("loadMessage", "add loading to list");
        AppUtils.runOnUiThread(new ServiceScrollToUnreadPlaceholderRunnable(this));
    }
}
