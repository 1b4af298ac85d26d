package com.pelbenix.messenger.activity;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.json.JSONObject;
import org.junit.Test;

import java.nio.charset.StandardCharsets;

import unnamed.ChatMessage;
import unnamed.MessageManager;

/** Receipts: a sent text's cell shows delivered once the server reports the peer has it, and seen once the peer reads it. */
public class ChatReceiptsTest extends ChatSession {
    @Test
    public void sentCellShowsDeliveredThenSeen() throws Exception {
        ComposeFragment chat = openChatWithPeer("09121000031", "09121000032");
        chat.edt_body.setText("are you there");
        chat.iv_send.performClick();
        await(() -> MessageManager.getMessages().size() == 2 && MessageManager.getMessageAt(1).getState() >= 2
                && chat.chatList.findViewHolderForAdapterPosition(1) != null);
        ChatMessage sent = MessageManager.getMessageAt(1);
        await(() -> shows(chat.chatList.findViewHolderForAdapterPosition(1).itemView, MessageManager.getStateForMessage(2)));

        JSONObject seen = new JSONObject().put("type", "seen").put("id", sent.serverId)
                .put("identifier", peer.getString("clientId") + ":" + System.nanoTime());
        peerClient.publish("u/" + peer.getInt("userId") + "/" + me.getInt("userId"), seen.toString().getBytes(StandardCharsets.UTF_8), 1, false);
        await(() -> sent.getState() == 3 && shows(chat.chatList.findViewHolderForAdapterPosition(1).itemView, MessageManager.getStateForMessage(3)));
        assertEquals(3, MessageManager.getMessageAt(1).getState());
    }

    /** The cell (or a view in it) shows the text. */
    static boolean shows(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) return true;
        if (!(view instanceof ViewGroup)) return false;
        for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
            if (shows(((ViewGroup) view).getChildAt(i), text)) return true;
        }
        return false;
    }
}
