package com.pelbenix.messenger.activity;

import java.util.List;

import unnamed.ChatMessage;
import unnamed.MessageLoadListener;
import unnamed.AppUtils;
import unnamed.MessageManager;

public final class ComposeServiceFragment$39
        implements MessageLoadListener {
    final ComposeServiceFragment fragment;

    final long chatId;

    public ComposeServiceFragment$39(ComposeServiceFragment fragment, long chatId) {
        this.fragment = fragment;
        this.chatId = chatId;
    }

    @Override
    public final void onMessagesLoaded(final List items) {
        // Results that arrive after the view or list is gone are dropped, so a placeholder already
        // inserted is not removed.
        if (this.fragment.getView() != null && this.fragment.chatList != null) {
            AppUtils.runOnUiThread(new ComposeServiceFragment$39$1(this, items));
        }
    }

    @Override
    public final void onLoadStarted() {
        // Placeholder of type 5 with id -1 and index equal to the current list size. $39$1 removes
        // it only while it is at position 0.
        ChatMessage loadMessage = new ChatMessage();
        loadMessage.data = "loading";
        loadMessage.viewType = 5;
        loadMessage.setIndex(MessageManager.getMessages().size());
        loadMessage.setServerId(-1L);
        AppUtils.runOnUiThread(new ComposeServiceFragment$39$2(this, loadMessage));
    }
}
