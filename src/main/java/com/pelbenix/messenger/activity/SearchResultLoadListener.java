package com.pelbenix.messenger.activity;

import java.util.List;

import unnamed.AppUtils;
import unnamed.ChatMessage;
import unnamed.MessageLoadListener;
import unnamed.MessageManager;

/**
 * Reload of the open chat around one message (a search result): the page goes in at the top and
 * the list scrolls to the message with serverId, as ServiceSearchResultLoadListener does for its screen.
 */
public final class SearchResultLoadListener implements MessageLoadListener {
    final ComposeFragment fragment;
    final long serverId;

    public SearchResultLoadListener(ComposeFragment fragment, long serverId) {
        this.fragment = fragment;
        this.serverId = serverId;
    }

    @Override
    public final void onMessagesLoaded(final List<ChatMessage> items) {
        if (fragment.getView() == null || fragment.chatList == null) {
            return;
        }
        AppUtils.runOnUiThread(() -> {
            if (items != null && !items.isEmpty()) {
                MessageManager.insertMessages(0, items);
            }
            fragment.messageAdapter.notifyDataSetChanged();
            for (int i = 0; i < MessageManager.getMessageCache().size(); i++) {
                if (MessageManager.getMessageAt(i).serverId == serverId) {
                    fragment.chatLayoutManager.scrollToPositionWithOffset(i, 0);
                    break;
                }
            }
        });
    }
}
