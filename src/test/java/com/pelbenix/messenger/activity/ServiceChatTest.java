package com.pelbenix.messenger.activity;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import unnamed.ChatOpenRequest;
import unnamed.MessageManager;

/** The read-only service/channel screen opens a chat with its header (title) and lists its messages. */
public class ServiceChatTest extends ChatSession {
    @Test
    public void serviceScreenListsTheChat() throws Exception {
        signInWithPeerMessage("09120000061", "09120000062");
        activity.openComposeService(new ChatOpenRequest(chatId, 0));
        await(() -> activity.getSupportFragmentManager().findFragmentByTag("COMPOSE_SERVICE_TAG") instanceof ComposeServiceFragment
                && MessageManager.getMessages().size() == 1);
        ComposeServiceFragment service = (ComposeServiceFragment) activity.getSupportFragmentManager().findFragmentByTag("COMPOSE_SERVICE_TAG");
        assertEquals("hello", MessageManager.getMessageAt(0).data);
        assertEquals(1, service.chatList.getAdapter().getItemCount());
    }
}
