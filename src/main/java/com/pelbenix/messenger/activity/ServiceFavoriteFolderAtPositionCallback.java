package com.pelbenix.messenger.activity;

import android.view.View;

import com.afollestad.materialdialogs.MaterialDialog;
import com.afollestad.materialdialogs.MaterialDialog.ListCallback;

final class ServiceFavoriteFolderAtPositionCallback implements MaterialDialog.ListCallback {
    final ComposeServiceFragment fragment;
    final int position;

    ServiceFavoriteFolderAtPositionCallback(final ComposeServiceFragment fragment, final int position) {
        this.fragment = fragment;
        this.position = position;
    }

    @Override
    public final void onSelection(final MaterialDialog materialDialog, final View view, final int which, final CharSequence charSequence) {
        // which indexes choiceList, so the dialog items must be in choiceList order. The folder id is
        // stored before the message at position is added to it.
        this.fragment.selectedFolderId = this.fragment.choiceList.get(which).id;
        this.fragment.favoriteMessage(this.fragment.selectedFolderId, this.position, true);
    }
}
