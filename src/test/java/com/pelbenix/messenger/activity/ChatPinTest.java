package com.pelbenix.messenger.activity;

import static org.junit.Assert.assertEquals;

import android.view.View;

import org.junit.Test;

import java.util.List;

import unnamed.ChatroomManager;
import unnamed.MessageManager;

/**
 * Pin: a message the peer pins shows in the chat's pin panel; closing the panel unpins it for the chat (the server
 * relays the unpin to the peer).
 */
public class ChatPinTest extends ChatSession {
    @Test
    public void pinnedMessageShowsInThePanelAndCloseUnpinsIt() throws Exception {
        ComposeFragment chat = openChatWithPeer("09121000051", "09121000052");
        List<String> peerGot = peerReceives();
        long hello = MessageManager.getMessageAt(0).serverId;
        peerSends("pinMessage", String.valueOf(hello));
        await(() -> chat.pinFramelay.getVisibility() == View.VISIBLE);
        assertEquals("hello", chat.pinPanelBottomTextview.getText().toString());
        assertEquals(hello, ChatroomManager.getGroup(chatId).pinnedMessageId);

        chat.pinPanelClose.performClick();
        assertEquals(View.GONE, chat.pinFramelay.getVisibility());
        assertEquals(0, ChatroomManager.getGroup(chatId).pinnedMessageId);
        await(() -> peerGot.stream().anyMatch(m -> m.contains("\"unpinMessage\"")));
    }
}
