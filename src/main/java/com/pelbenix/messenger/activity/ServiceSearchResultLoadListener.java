/*
 * Receives the start and the result of a history load that should end at one message. The start
 * puts a loading placeholder at the top of the list through
 * ServiceSearchResultPlaceholderRunnable. The result goes to ServiceSearchResultMergeRunnable,
 * which removes that placeholder, inserts the messages and scrolls to chatId. Both are posted to
 * the UI thread.
 */
package com.pelbenix.messenger.activity;

import java.util.List;

import unnamed.ChatMessage;
import unnamed.MessageLoadListener;
import unnamed.AppUtils;
import unnamed.MessageManager;

public final class ServiceSearchResultLoadListener
        implements MessageLoadListener {
    final ComposeServiceFragment fragment;

    /**
     * The serverId of the message that the merge scrolls to.
     */
    final long chatId;

    public ServiceSearchResultLoadListener(ComposeServiceFragment fragment, long chatId) {
        this.fragment = fragment;
        this.chatId = chatId;
    }

    @Override
    public final void onMessagesLoaded(final List items) {
        // Results that arrive after the view or chatList is gone are dropped.
        if (this.fragment.getView() != null && this.fragment.chatList != null) {
            AppUtils.runOnUiThread(new ServiceSearchResultMergeRunnable(this, items));
        }
    }

    @Override
    public final void onLoadStarted() {
        // Placeholder of type 5 with id -1 and index equal to the current list size. ServiceSearchResultMergeRunnable removes
        // it only while it is at position 0.
        ChatMessage loadMessage = new ChatMessage();
        loadMessage.data = "loading";
        loadMessage.viewType = 5;
        loadMessage.setIndex(MessageManager.getMessages().size());
        loadMessage.setServerId(-1L);
        AppUtils.runOnUiThread(new ServiceSearchResultPlaceholderRunnable(this, loadMessage));
    }
}
