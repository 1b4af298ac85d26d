package com.pelbenix.messenger.activity;

import android.support.design.widget.Snackbar;

import unnamed.ChatMessage;
import unnamed.MessageListener;

/**
 * Result of forwarding to the user's own chatroom. Success shows a short snackbar, and an
 * error is ignored.
 */
final class ServiceForwardToSelfListener implements MessageListener {
    final ServiceMessageMenuListener owner;

    ServiceForwardToSelfListener(final ServiceMessageMenuListener owner) {
        this.owner = owner;
    }

    @Override
    public final void onSuccess(final ChatMessage chatMessage) {
        Snackbar.make(this.owner.fragment.chatList, this.owner.fragment.getString(2131756466), Snackbar.LENGTH_SHORT).show();
    }

    @Override
    public final void onError(final ChatMessage chatMessage) {
    }
}
