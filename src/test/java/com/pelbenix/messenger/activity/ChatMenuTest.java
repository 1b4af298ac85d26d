package com.pelbenix.messenger.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import unnamed.ChatroomManager;
import unnamed.MessageDatabase;
import unnamed.MessageManager;

/**
 * The chat's overflow menu (its items reach ComposeMenuListener through the action bar): mute stores the chat muted,
 * clear history (once confirmed) empties the list and the store (a reopened chat stays empty), delete chat removes the chat and closes it.
 */
public class ChatMenuTest extends ChatSession {
    @Test
    public void mutesClearsAndDeletesTheChat() throws Exception {
        ComposeFragment chat = openChatWithPeer("09121000041", "09121000042");
        chat.actionBar.actionBarMenuOnItemClick.onItemClick(2);
        await(() -> MessageDatabase.isMuted(chatId));
        assertTrue(ChatroomManager.getGroup(chatId).muted);

        chat.actionBar.actionBarMenuOnItemClick.onItemClick(4);
        confirm();
        await(() -> MessageManager.getMessages().isEmpty() && MessageDatabase.getAllMessages().isEmpty());
        // reopened, the chat holds only what came after the clear
        chat.back();
        await(() -> compose() == null);
        chatRow(activity.getSupportFragmentManager(), chatId).performClick();
        peerSends("msgText", "after");
        await(() -> compose() != null && MessageManager.getLastMessage() != null && "after".equals(MessageManager.getLastMessage().data));
        assertEquals(1, MessageManager.getMessages().size());

        compose().actionBar.actionBarMenuOnItemClick.onItemClick(5);
        confirm();
        await(() -> compose() == null);
        // the chat is deleted on the database thread (setChatDeleted with async)
        await(() -> !ChatroomManager.getChatrooms().containsKey(chatId));
    }

    static void confirm() {
        ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.POSITIVE).performClick();
    }
}
