package com.pelbenix.messenger.activity;

import static org.junit.Assert.assertEquals;

import android.view.View;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import unnamed.MessageDatabase;
import unnamed.MessageManager;

/** Delete: once the user confirms, the server deletes the selected message; it leaves the list and is marked in the store. */
public class ChatDeleteTest extends ChatSession {
    @Test
    public void deleteAsksThenRemovesTheSelectedMessage() throws Exception {
        ComposeFragment chat = openChatWithPeer("09120000031", "09120000032");
        select(chat, 0);
        chat.icon_delete.performClick();
        ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.POSITIVE).performClick();
        await(() -> MessageManager.getMessages().isEmpty() && chat.messageAdapter.getItemCount() == 0);
        assertEquals("deleted", MessageDatabase.getAllMessages().get(0).type);
        assertEquals(View.INVISIBLE, chat.ln_options.getVisibility());
    }
}
