package com.pelbenix.messenger.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.json.JSONObject;
import org.junit.Test;

import java.nio.charset.StandardCharsets;

import com.pelbenix.messenger.demo.Cell.ConversationCell;

import unnamed.AppUtils;
import unnamed.ChatMessage;
import unnamed.ChatroomManager;
import unnamed.MessageDatabase;
import unnamed.MessageManager;

/**
 * Receipts: a sent text's cell shows delivered once the server reports the peer has it, and seen once the peer reads
 * it (the older sent text with it); the chat reopened shows the same. Receipts of texts in a closed chat leave its row
 * without an unread count, which the peer's message then raises.
 */
public class ChatReceiptsTest extends ChatSession {
    @Test
    public void sentCellShowsDeliveredThenSeen() throws Exception {
        ComposeFragment chat = openChatWithPeer("09121000031", "09121000032");
        chat.edt_body.setText("are you there");
        chat.iv_send.performClick();
        chat.edt_body.setText("hello?");
        chat.iv_send.performClick();
        await(() -> MessageManager.getMessages().size() == 3 && MessageManager.getMessageAt(2).getState() >= 2
                && MessageManager.getMessageAt(1).getState() >= 2 && chat.chatList.findViewHolderForAdapterPosition(2) != null);
        ChatMessage sent = MessageManager.getMessageAt(2);
        await(() -> shows(chat.chatList.findViewHolderForAdapterPosition(2).itemView, MessageManager.getStateForMessage(2)));

        // the peer reads the newer text, and so has seen the older one too
        JSONObject seen = new JSONObject().put("type", "seen").put("id", sent.serverId)
                .put("identifier", peer.getString("clientId") + ":" + System.nanoTime());
        peerClient.publish("u/" + peer.getInt("userId") + "/" + me.getInt("userId"), seen.toString().getBytes(StandardCharsets.UTF_8), 1, false);
        await(() -> sent.getState() == 3 && shows(chat.chatList.findViewHolderForAdapterPosition(2).itemView, MessageManager.getStateForMessage(3)));
        assertEquals(3, MessageManager.getMessageAt(1).getState());

        // reopened, the chat shows the receipts it got
        chat.back();
        await(() -> compose() == null);
        chatRow(activity.getSupportFragmentManager(), chatId).performClick();
        await(() -> compose() != null && MessageManager.getMessages().size() == 3 && compose().chatList.findViewHolderForAdapterPosition(2) != null);
        for (int i = 1; i <= 2; i++) {
            assertEquals(3, MessageManager.getMessageAt(i).getState());
            assertTrue(shows(compose().chatList.findViewHolderForAdapterPosition(i).itemView, MessageManager.getStateForMessage(3)));
        }

        // two more texts, the chat closed, then the peer reads them: the row shows no count; the peer's message raises it
        for (String text : new String[]{"one more", "and another"}) {
            compose().edt_body.setText(text);
            compose().iv_send.performClick();
        }
        await(() -> MessageManager.getMessages().size() == 5 && MessageManager.getMessageAt(4).getState() >= 2 && MessageManager.getMessageAt(3).getState() >= 2);
        long last = MessageManager.getMessageAt(4).serverId;
        compose().back();
        await(() -> compose() == null);
        seen.put("id", last).put("identifier", peer.getString("clientId") + ":" + System.nanoTime());
        peerClient.publish("u/" + peer.getInt("userId") + "/" + me.getInt("userId"), seen.toString().getBytes(StandardCharsets.UTF_8), 1, false);
        await(() -> MessageDatabase.getAllMessages().stream().anyMatch(m -> m.serverId == last && m.getState() == 3));
        ConversationCell row = (ConversationCell) chatRow(activity.getSupportFragmentManager(), chatId);
        await(() -> ChatroomManager.getGroup(chatId).badgeCount == 0 && row.unreadBadge.getVisibility() != View.VISIBLE);
        peerSends("msgText", "got them");
        await(() -> ChatroomManager.getGroup(chatId).badgeCount == 1 && row.unreadBadge.getVisibility() == View.VISIBLE
                && AppUtils.formatNumber(1).contentEquals(row.unreadBadge.getText()));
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
