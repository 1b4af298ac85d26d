/*
 * Merges loaded history into the top of MessageManager's list on the UI thread, then scrolls to
 * the message being searched for. The loading placeholder is removed first, so the new items land
 * at index 0 above the old ones. The adapter is then redrawn, and the loading state is set to true
 * whether or not the message was found.
 */
package com.pelbenix.messenger.activity;

import java.util.List;

import unnamed.ChatroomManager;
import unnamed.MessageManager;

final class ServiceSearchResultMergeRunnable
        implements Runnable {
    final ServiceSearchResultLoadListener owner;

    final List items;

    ServiceSearchResultMergeRunnable(ServiceSearchResultLoadListener listener, List items) {
        this.owner = listener;
        this.items = items;
    }

    @Override
    public final void run() {
        int messagePosition = -1;
        // drop the loading placeholder
        if (!MessageManager.getMessages().isEmpty() && MessageManager.getMessages().get(0).viewType == 5) {
            MessageManager.removeMessageAt(0);
        }
        // A null or empty result inserts nothing, but the placeholder is still removed and the
        // list is still redrawn.
        if (!(this.items == null || this.items.isEmpty())) {
            MessageManager.insertMessages(0, this.items);
        }
        this.owner.fragment.messageAdapter.notifyDataSetChanged();
        int i = 0;
        // A linear search by serverId: with 20 items loaded and the target sixth among them, the
        // scroll goes to position 5.
        while (i < MessageManager.getMessageCache().size()) {
            if (MessageManager.getMessageAt(i).serverId == this.owner.chatId) {
                messagePosition = i;
                StringBuilder stringBuilder = new StringBuilder();
                stringBuilder.append("position   : ");
                stringBuilder.append(String.valueOf(messagePosition));
                break;
            }
            i++;
        }
        if (messagePosition != -1) {
            // The group's unreadFlag is passed as the offset in pixels from the top of the list.
            this.owner.fragment.chatLayoutManager.scrollToPositionWithOffset(messagePosition, ChatroomManager.getGroup(this.owner.fragment.chatRoomId).unreadFlag);
        }
        ComposeServiceFragment.setLoadingState(this.owner.fragment, true);
    }
}
