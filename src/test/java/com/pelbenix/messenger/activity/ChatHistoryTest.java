package com.pelbenix.messenger.activity;

import static org.junit.Assert.assertTrue;

import org.junit.Test;

import unnamed.ChatOpenRequest;
import unnamed.ChatroomManager;
import unnamed.MessageDatabase;
import unnamed.MessageManager;

/**
 * History: a chat opened at an older message (as a search result opens it) shows the page around that message;
 * scrolling to the top loads the pages above it, scrolling to the bottom those below, down to the last message.
 */
public class ChatHistoryTest extends ChatSession {
    @Test
    public void opensAtAMessageAndPagesUpAndDown() throws Exception {
        signInWithPeerMessage("09121000011", "09121000012");
        for (int i = 2; i <= 90; i++) peerSends("msgText", "m" + i);
        await(() -> ChatroomManager.getGroup(chatId).draft.serverId == 90 && MessageDatabase.getAllMessages().size() == 90);

        activity.openCompose(new ChatOpenRequest(chatId, "search", 40L));
        await(() -> compose() != null && indexOf(40) >= 0);
        ComposeFragment chat = compose();
        assertTrue(MessageManager.getMessages().size() < 90);
        await(() -> chat.chatLayoutManager.findFirstVisibleItemPosition() <= indexOf(40)
                && indexOf(40) <= chat.chatLayoutManager.findLastVisibleItemPosition());

        await(() -> {
            chat.chatList.scrollBy(0, -20000);
            return MessageManager.getMessageAt(0).serverId == 1;
        });
        await(() -> {
            chat.chatList.scrollBy(0, 20000);
            return MessageManager.getLastMessage().serverId == 90;
        });
        for (int i = 0; i < 90; i++) assertTrue(MessageManager.getMessageAt(i).serverId == i + 1);
    }

    static int indexOf(long serverId) {
        for (int i = 0; i < MessageManager.getMessages().size(); i++) {
            if (MessageManager.getMessageAt(i).serverId == serverId) return i;
        }
        return -1;
    }
}
