package com.pelbenix.messenger.activity;

import android.support.design.widget.Snackbar;

import unnamed.ChatMessage;
import unnamed.MessageListener;

/**
 * Result of forwarding to the user's own chatroom. onAction shows a short snackbar, and the
 * secondary action is ignored.
 */
final class ComposeServiceFragment$14$1 implements MessageListener {
    final ComposeServiceFragment$14 owner;

    ComposeServiceFragment$14$1(final ComposeServiceFragment$14 owner) {
        this.owner = owner;
    }

    @Override
    public final void onAction(final ChatMessage chatMessage) {
        Snackbar.make(this.owner.fragment.chatList, this.owner.fragment.getString(2131756466), -1).show();
    }

    @Override
    public final void onSecondaryAction(final ChatMessage chatMessage) {
    }
}
