package com.pelbenix.messenger.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.content.ClipboardManager;
import android.content.Context;
import android.view.View;
import android.widget.ListView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.pelbenix.messenger.R;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import unnamed.MessageDatabase;
import unnamed.ViewIds;

/**
 * The selection bar's copy and favourite: copy puts the selected text on the clipboard and leaves the selection (the
 * chat stays open); favourite files the selected message into the user's one folder, made on the favourites screen,
 * in the store.
 */
public class ChatCopyFavouriteTest extends ChatSession {
    @Test
    public void copiesAndFilesTheSelectedMessage() throws Exception {
        ComposeFragment chat = openChatWithPeer("09121000021", "09121000022");
        select(chat, 0);
        tap(chat.icon_copy);
        ClipboardManager clipboard = (ClipboardManager) RuntimeEnvironment.getApplication().getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("hello", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals(View.INVISIBLE, chat.ln_options.getVisibility());
        assertSame(chat, compose());

        // the user makes a folder on the favourites screen (the drawer's favourites) and comes back to the chat
        activity.replaceFragment(ViewIds.composeFrame, new FavoriteGroupFragment(), FavoriteGroupFragment.TAG);
        await(() -> shown(FavoriteGroupFragment.TAG) != null && shown(FavoriteGroupFragment.TAG).getView() != null);
        View folders = shown(FavoriteGroupFragment.TAG).getView();
        tap(folders.findViewById(R.id.fab_favorite_group));
        MaterialDialog name = (MaterialDialog) ShadowDialog.getLatestDialog();
        name.getInputEditText().setText("Saved");
        name.getActionButton(DialogAction.POSITIVE).performClick();
        assertEquals(View.VISIBLE, folders.findViewById(R.id.groups_list).getVisibility());
        assertEquals(1, ((ListView) folders.findViewById(R.id.groups_list)).getAdapter().getCount());
        long folderId = MessageDatabase.getFolders().get(0).id;
        activity.getSupportFragmentManager().popBackStack();
        await(() -> compose() == chat && chat.getView() != null && chat.chatList.findViewHolderForAdapterPosition(0) != null);
        select(chat, 0);
        chat.icon_fav.performClick();
        await(() -> MessageDatabase.getAllMessages().get(0).favoriteFolderId == folderId);
    }
}
