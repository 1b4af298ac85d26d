package com.pelbenix.messenger.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.CheckBox;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

import unnamed.MessageDatabase;
import unnamed.MessageManager;

/**
 * Delete: once the user confirms, the server deletes the selected message; it leaves the list and is marked in the
 * store. The peer's message is deleted for this user alone; the user's own message may also go for everyone, which
 * the confirm dialog offers, and then the peer is told.
 */
public class ChatDeleteTest extends ChatSession {
    @Test
    public void deleteAsksThenRemovesTheSelectedMessage() throws Exception {
        ComposeFragment chat = openChatWithPeer("09120000031", "09120000032");
        List<String> peerGot = peerReceives();
        select(chat, 0);
        chat.icon_delete.performClick();
        assertTrue(forEveryone() == null || forEveryone().getVisibility() != View.VISIBLE);
        ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.POSITIVE).performClick();
        // the server's answer is handled off the main thread: the list empties before the store marks the row
        await(() -> MessageManager.getMessages().isEmpty() && chat.messageAdapter.getItemCount() == 0
                && "deleted".equals(MessageDatabase.getAllMessages().get(0).type));
        assertEquals(View.INVISIBLE, chat.ln_options.getVisibility());

        chat.edt_body.setText("oops");
        chat.iv_send.performClick();
        await(() -> MessageManager.getMessages().size() == 1 && MessageManager.getMessageAt(0).getState() >= 1
                && chat.chatList.findViewHolderForAdapterPosition(0) != null);
        select(chat, 0);
        chat.icon_delete.performClick();
        assertEquals(View.VISIBLE, forEveryone().getVisibility());
        forEveryone().performClick();
        ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.POSITIVE).performClick();
        await(() -> peerGot.stream().anyMatch(m -> m.contains("\"delete\"")));
        await(() -> MessageManager.getMessages().isEmpty());
    }

    /** The confirm dialog's "delete for everyone" box, if it has one. */
    static CheckBox forEveryone() {
        return ((MaterialDialog) ShadowDialog.getLatestDialog()).getView().findViewById(com.afollestad.materialdialogs.R.id.md_promptCheckbox);
    }
}
