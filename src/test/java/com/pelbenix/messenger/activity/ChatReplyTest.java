package com.pelbenix.messenger.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;

import org.junit.Test;

import unnamed.MessageManager;

/**
 * Reply: the selected message goes into the reply panel under its sender's name, and the next text is sent as a reply
 * to it. In a group a long press selects a message as well: the reply, and its deletion for everyone, reach the member.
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

        // in a group too: a member's message long-pressed is replied to, and the reply, long-pressed, deleted for everyone
        chat.back();
        await(() -> compose() == null);
        ComposeFragment group = openGroupWithPeer("Team");
        java.util.List<String> peerGot = peerReceives();
        peerClient.publish("g/" + group.chatRoomId, new org.json.JSONObject().put("type", "msgText").put("data", "question")
                .put("identifier", peer.getString("clientId") + ":1").toString().getBytes(), 1, false);
        await(() -> lastOfType("msgText") != null && group.chatList.findViewHolderForAdapterPosition(MessageManager.getMessages().indexOf(lastOfType("msgText"))) != null);
        long question = lastOfType("msgText").serverId;
        select(group, MessageManager.getMessages().indexOf(lastOfType("msgText")));
        group.icon_reply.performClick();
        group.edt_body.setText("reply");
        group.iv_send.performClick();
        await(() -> peerGot.stream().anyMatch(m -> m.matches(".*\"reply\":" + question + "\\b.*")));
        await(() -> "reply".equals(lastOfType("msgText").data) && lastOfType("msgText").getState() >= 1
                && group.chatList.findViewHolderForAdapterPosition(MessageManager.getMessages().indexOf(lastOfType("msgText"))) != null);
        select(group, MessageManager.getMessages().indexOf(lastOfType("msgText")));
        group.icon_delete.performClick();
        ChatDeleteTest.forEveryone().performClick();
        ChatMenuTest.confirm();
        await(() -> peerGot.stream().anyMatch(m -> m.contains("\"delete\"")));
    }
}
