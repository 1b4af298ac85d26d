/*
 * Follows the same placeholder-then-merge flow as the other load listeners, but posts both UI
 * steps through chatList.post. They therefore run on the main thread after work already queued on
 * that view. Arriving messages go to ServiceScrollToBottomOffsetMergeRunnable.
 */
package com.pelbenix.messenger.activity;

import java.util.List;

import unnamed.ChatMessage;
import unnamed.EventLogger;
import unnamed.MessageLoadListener;
import unnamed.MessageManager;

final class ServiceScrollToBottomOffsetLoadListener implements MessageLoadListener {
    final ComposeServiceFragment fragment;

    ServiceScrollToBottomOffsetLoadListener(final ComposeServiceFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onMessagesLoaded(final List list) {
        // Results are dropped when the fragment's view or chatList is gone.
        if (this.fragment.getView() != null && this.fragment.chatList != null) {
            this.fragment.chatList.post(new ServiceScrollToBottomOffsetMergeRunnable(this, list));
        }
    }

    @Override
    public final void onLoadingStarted() {
        // Without chatList, no placeholder is inserted, so there is also nothing for the adapter
        // to be told.
        if (this.fragment.chatList != null) {
            final ChatMessage message = new ChatMessage();
            message.action = "loading";
            message.viewType = 5;
            // The sort order equals the current list size, and serverId -1 sets the row apart from
            // loaded messages.
            message.setSortOrder(MessageManager.getMessages().size());
            message.setServerId(-1L);
            MessageManager.insertMessage(0, message);
            EventLogger.logEvent("loadMessage", "==>Add loading to List");
            this.fragment.chatList.post(new ServiceScrollToBottomOffsetPlaceholderRunnable(this));
        }
    }
}
