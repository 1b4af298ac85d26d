package com.pelbenix.messenger.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.view.View;

import com.pelbenix.messenger.app.SmsApp;

import org.json.JSONObject;
import org.junit.Test;

import unnamed.ChatMessage;
import unnamed.MessageManager;

/**
 * Forward: the selected message goes to ForwardFragment; tapping one chat's row opens it with the forward panel, and send
 * delivers the message there with its forward header, which names the message's sender, the peer, as a user.
 */
public class ChatForwardTest extends ChatSession {
    @Test
    public void forwardsTheSelectedMessageToThePickedChat() throws Exception {
        ComposeFragment chat = openChatWithPeer("09120000041", "09120000042");
        select(chat, 0);
        chat.ic_forward.performClick();
        await(() -> activity.getSupportFragmentManager().findFragmentByTag(ForwardFragment.TAG) != null);
        assertEquals("hello", SmsApp.messageList.get(0).data);

        await(() -> shown(ForwardFragment.TAG).getView() != null);
        chatRow(shown(ForwardFragment.TAG).getChildFragmentManager(), chatId).performClick();
        await(() -> compose() != null && compose() != chat && compose().getView() != null
                && compose().frameLayoutForwardPanel.getVisibility() == View.VISIBLE);
        java.util.List<String> got = peerReceives();
        compose().iv_send.performClick();
        await(() -> MessageManager.getMessages().size() == 2 && MessageManager.getMessageAt(1).getState() >= 1);
        await(() -> got.stream().anyMatch(m -> m.contains("\"forward\"")));
        JSONObject header = new JSONObject(new JSONObject(got.stream().filter(m -> m.contains("\"forward\"")).findFirst().get()).getString("forward"));
        assertEquals("user", header.getString("type"));
        assertEquals(peer.getInt("userId"), header.getInt("user_id"));
        ChatMessage forwarded = MessageManager.getMessageAt(1);
        assertEquals("hello", forwarded.data);
        assertNotNull(forwarded.forward);
        assertEquals(View.GONE, compose().frameLayoutForwardPanel.getVisibility());
    }
}
