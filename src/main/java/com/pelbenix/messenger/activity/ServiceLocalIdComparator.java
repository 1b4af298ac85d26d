/*
 * Orders ChatMessage objects by localId for the fragment, as a raw Comparator that casts both of
 * its arguments.
 */
package com.pelbenix.messenger.activity;

import java.util.Comparator;

import unnamed.ChatMessage;

final class ServiceLocalIdComparator
        implements Comparator {
    final ComposeServiceFragment fragment;

    ServiceLocalIdComparator(ComposeServiceFragment composeServiceFragment) {
        this.fragment = composeServiceFragment;
    }

    @Override
    public final int compare(Object first, Object second) {
        ChatMessage firstMessage = (ChatMessage) first;
        ChatMessage secondMessage = (ChatMessage) second;

        // The long difference is narrowed to int. For localIds 7 and 10 the result is -3, so 7
        // sorts first.
        return (int) (firstMessage.localId - secondMessage.localId);
    }

}
