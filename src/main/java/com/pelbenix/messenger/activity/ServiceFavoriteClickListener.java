/*
 * Toggles whether the selected message is a favorite. A message whose favoriteFolderId is above
 * zero is unfavorited at once. Otherwise the folder list is loaded into the fragment's choiceList,
 * and the number of folders picks the path; when a dialog is shown, ServiceFavoriteFolderCallback
 * finishes the choice.
 */
package com.pelbenix.messenger.activity;

import android.view.View;

import com.afollestad.materialdialogs.GravityEnum;
import com.pelbenix.messenger.app.SmsApp;

import unnamed.MessageManager;
import unnamed.AppUtils;

final class ServiceFavoriteClickListener
        implements View.OnClickListener {
    final ComposeServiceFragment fragment;

    ServiceFavoriteClickListener(ComposeServiceFragment composeServiceFragment) {
        this.fragment = composeServiceFragment;
    }

    @Override
    public final void onClick(View v) {
        // A folder id above zero means the message is filed; 0 or a negative id takes the favorite
        // path below.
        if (MessageManager.getMessageAt(this.fragment.selectedPosition).favoriteFolderId > 0L) {
            this.fragment.getActivity();
            this.fragment.icon_fav.setImageDrawable(AppUtils.getIconDrawable(3));
            // Sets the flag of the message, keyed by its serverId, to 0.
            MessageManager.setMessageFlag(MessageManager.getMessageAt(this.fragment.selectedPosition).serverId, 0L);
            return;
        }
        // -1 marks that no folder is chosen, until the dialog callback or the single-folder branch
        // sets one.
        this.fragment.selectedFolderId = -1L;
        this.fragment.choiceList = SmsApp.dataManager.getFavoriteFolders();
        // Two or more folders open a list dialog, a single folder is used without asking, and no
        // folders leave through back().
        if (this.fragment.choiceList.size() > 1) {
            String[] favoriteTitles = new String[this.fragment.choiceList.size()];
            for (int i = 0; i < this.fragment.choiceList.size(); i++) {
                favoriteTitles[i] = this.fragment.choiceList.get(i).name;
            }
            // The titles keep choiceList order, so the dialog position indexes straight back into
            // choiceList.
            AppUtils.createDialogBuilder(this.fragment.getActivity()).items(favoriteTitles).backgroundColor(AppUtils.getColor(2131100031)).typeface(SmsApp.regularFont, SmsApp.regularFont).itemsGravity(GravityEnum.END).itemsCallback(new ServiceFavoriteFolderCallback(this.fragment)).show();
        } else if (this.fragment.choiceList.size() == 1) {
            this.fragment.selectedFolderId = this.fragment.choiceList.get(0).id;
            this.fragment.favoriteMessage(this.fragment.selectedFolderId, -1, false);
        } else {
            this.fragment.back();
        }
    }
}
