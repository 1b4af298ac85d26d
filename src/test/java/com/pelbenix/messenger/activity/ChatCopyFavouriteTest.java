package com.pelbenix.messenger.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.content.ClipboardManager;
import android.content.Context;
import android.view.View;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import unnamed.MessageDatabase;
import unnamed.NamedId;

/**
 * The selection bar's copy and favourite: copy puts the selected text on the clipboard and leaves the selection (the
 * chat stays open); favourite files the selected message into the user's one folder, in the store.
 */
public class ChatCopyFavouriteTest extends ChatSession {
    @Test
    public void copiesAndFilesTheSelectedMessage() throws Exception {
        ComposeFragment chat = openChatWithPeer("09121000021", "09121000022");
        select(chat, 0);
        chat.icon_copy.performClick();
        ClipboardManager clipboard = (ClipboardManager) RuntimeEnvironment.getApplication().getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("hello", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals(View.INVISIBLE, chat.ln_options.getVisibility());
        assertSame(chat, compose());

        NamedId folder = new NamedId();
        folder.name = "Saved";
        long folderId = MessageDatabase.insertGroup(folder);
        await(() -> chat.chatList.findViewHolderForAdapterPosition(0) != null);
        select(chat, 0);
        chat.icon_fav.performClick();
        await(() -> MessageDatabase.getAllMessages().get(0).favoriteFolderId == folderId);
    }
}
