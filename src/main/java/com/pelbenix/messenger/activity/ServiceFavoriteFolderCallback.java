/*
 * Finishes the favorite flow that ServiceFavoriteClickListener starts when the user picks a folder
 * from its dialog. The picked position is mapped through the fragment's choiceList, which must
 * still hold the list the titles were built from, and the message is favorited into that folder.
 */
package com.pelbenix.messenger.activity;

import android.view.View;

import com.afollestad.materialdialogs.MaterialDialog;
import com.afollestad.materialdialogs.MaterialDialog.ListCallback;

final class ServiceFavoriteFolderCallback
        implements MaterialDialog.ListCallback {
    final ComposeServiceFragment fragment;

    ServiceFavoriteFolderCallback(ComposeServiceFragment composeServiceFragment) {
        this.fragment = composeServiceFragment;
    }

    @Override
    public final void onSelection(MaterialDialog dialog, View view, int position, CharSequence text) {
        this.fragment.selectedFolderId = this.fragment.choiceList.get(position).id;
        this.fragment.favoriteMessage(this.fragment.selectedFolderId, -1, false);
    }
}
