package com.pelbenix.messenger.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;

import org.junit.Test;

import unnamed.MessageManager;

/**
 * Reply: the selected message goes into the reply panel under its sender's name, and the next text is sent as a reply
 * to it.
 */
public class ChatReplyTest extends ChatSession {
    @Test
    public void replyPanelTiesTheSentTextToTheSelectedMessage() throws Exception {
        ComposeFragment chat = openChatWithPeer("09120000021", "09120000022");
        select(chat, 0);
        assertEquals(View.VISIBLE, chat.ln_options.getVisibility());
        chat.icon_reply.performClick();
        assertEquals(View.VISIBLE, chat.frameLayoutReplyPanel.getVisibility());
        assertEquals("hello", chat.tvReplyBody.getText().toString());
        assertEquals(unnamed.ContactController.getInstance().getDisplayName(peer.getInt("userId")), chat.tvReplyName.getText().toString());
        assertTrue(chat.tvReplyName.length() > 0);

        chat.edt_body.setText("answer");
        chat.iv_send.performClick();
        await(() -> MessageManager.getMessages().size() == 2 && MessageManager.getMessageAt(1).getState() >= 1);
        assertEquals(MessageManager.getMessageAt(0).serverId, MessageManager.getMessageAt(1).replyId);
        assertEquals(View.GONE, chat.frameLayoutReplyPanel.getVisibility());
    }
}
