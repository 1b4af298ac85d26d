package com.pelbenix.messenger.activity;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import unnamed.ChatMessage;
import unnamed.LoadMode;
import unnamed.MessageManager;

/**
 * Pages a chat's history while the list scrolls: reaching the top loads the page above the first
 * message (MessageLoadUpListener), reaching the bottom the page below the last one
 * (MessageLoadDownListener). Each page is asked for once.
 */
public class MessageLoader extends RecyclerView.OnScrollListener {
    public ComposeFragment fragment;
    private long requestedUp = -1;
    private long requestedDown = -1;

    public MessageLoader(ComposeFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        if (fragment.isLoading || MessageManager.getMessageCache().isEmpty() || dy == 0) return;
        LinearLayoutManager layoutManager = fragment.chatLayoutManager;
        if (dy < 0 && layoutManager.findFirstVisibleItemPosition() == 0) {
            ChatMessage first = MessageManager.getMessageAt(0);
            if (first.serverId > 1 && first.serverId != requestedUp) {
                requestedUp = first.serverId;
                MessageManager.loadMessages(fragment.chatRoomId, LoadMode.GoUp, first.serverId, new MessageLoadUpListener(this));
            }
        } else if (dy > 0 && layoutManager.findLastVisibleItemPosition() == MessageManager.getMessageCache().size() - 1) {
            fragment.checkConversationState(); // the newest row in view: the go-down button hides
            ChatMessage last = MessageManager.getLastMessage();
            if (last != null && last.serverId > 0 && last.serverId != requestedDown) {
                requestedDown = last.serverId;
                MessageManager.loadMessages(fragment.chatRoomId, LoadMode.GoDown, last.serverId, new MessageLoadDownListener(this, recyclerView));
            }
        }
    }
}
