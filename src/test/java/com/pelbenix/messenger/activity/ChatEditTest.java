/*
 * Sends a text, enters edit mode by clicking its cell through the adapter's cell callback, changes
 * the text and checks the stored row and the panel's reset.
 */
package com.pelbenix.messenger.activity;

import static org.junit.Assert.assertEquals;

import android.view.View;

import com.pelbenix.messenger.demo.Cell.BaseCell;

import org.junit.Test;

import unnamed.ChatMessage;
import unnamed.MessageDatabase;
import unnamed.MessageManager;

/** Edit: a tap on one's own sent text opens it in the edit panel; done stores the new text and sends the edit. */
public class ChatEditTest extends ChatSession {
    @Test
    public void editPanelChangesTheSentText() throws Exception {
        ComposeFragment chat = openChatWithPeer("09120000051", "09120000052");
        chat.edt_body.setText("helo");
        chat.iv_send.performClick();
        // Index 0 holds the message the chat opened with, so the sent text is at index 1 and needs
        // a bound view holder before it can be clicked.
        await(() -> MessageManager.getMessages().size() == 2 && MessageManager.getMessageAt(1).getState() >= 1
                && chat.chatList.findViewHolderForAdapterPosition(1) != null);
        ChatMessage sent = MessageManager.getMessageAt(1);

        chat.messageAdapter.cellCallback.onCellClick((BaseCell) chat.chatList.findViewHolderForAdapterPosition(1).itemView);
        assertEquals(View.VISIBLE, chat.rlEditMsgLayout.getVisibility());
        assertEquals("helo", chat.edt_body.getText().toString());
        chat.edt_body.setText("hello");
        chat.ivEditDone.performClick();
        // The store is read by local id, so the edit is checked in the database row, not only in
        // the in-memory message.
        await(() -> "hello".equals(MessageDatabase.getMessageByLocalId(sent.localId).data));
        assertEquals(View.GONE, chat.rlEditMsgLayout.getVisibility());
        assertEquals("", chat.edt_body.getText().toString());
    }
}
