/*
 * Remembers a message id for when a load finishes. It adds a loading placeholder when loading
 * starts, provided chatList exists. Both UI steps are posted through chatList.post.
 * ServiceScrollToMessageMergeRunnable uses the id to find and scroll to that message.
 */
package com.pelbenix.messenger.activity;

import java.util.List;

import unnamed.ChatMessage;
import unnamed.EventLogger;
import unnamed.MessageLoadListener;
import unnamed.MessageManager;

final class ServiceScrollToMessageLoadListener implements MessageLoadListener {
    final ComposeServiceFragment fragment;
    /**
     * Compared against each loaded message's serverId.
     */
    final long messageId;

    ServiceScrollToMessageLoadListener(final ComposeServiceFragment fragment, final long messageId) {
        this.fragment = fragment;
        this.messageId = messageId;
    }

    @Override
    public final void onMessagesLoaded(final List list) {
        if (this.fragment.getView() != null && this.fragment.chatList != null) {
            this.fragment.chatList.post(new ServiceScrollToMessageMergeRunnable(this, list));
        }
    }

    @Override
    public final void onLoadingStarted() {
        // Without chatList, no placeholder is inserted or announced.
        if (this.fragment.chatList != null) {
            final ChatMessage message = new ChatMessage();
            message.action = "loading";
            message.viewType = 5;
            // The sort order equals the current list size, and serverId -1 sets the row apart from
            // real messages.
            message.setSortOrder(MessageManager.getMessages().size());
            message.setServerId(-1L);
            MessageManager.insertMessage(0, message);
            EventLogger.logEvent("loadMessage", "==>Add loading to List");
            this.fragment.chatList.post(new ServiceScrollToMessagePlaceholderRunnable(this));
        }
    }
}
