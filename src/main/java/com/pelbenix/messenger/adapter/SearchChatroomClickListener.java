/*
 * Handles a tap on a chat room result. It records the chat as a recent search when the chat has a
 * creator, hides the keyboard, then notifies clickListener or, when that is null, itemListener.
 */
package com.pelbenix.messenger.adapter;

import android.text.TextUtils;
import android.view.View;

import unnamed.AppUtils;
import unnamed.FileAttachment;
import unnamed.GroupInfo2;

final class SearchChatroomClickListener implements View.OnClickListener {
    final RVSearchAdapter adapter;
    final GroupInfo2 item;
    final int position;

    SearchChatroomClickListener(RVSearchAdapter adapter, GroupInfo2 item, int position) {
        this.adapter = adapter;
        this.item = item;
        this.position = position;
    }

    @Override
    public final void onClick(View view) {
        // Chats with an empty createdBy are opened but not recorded. The FileAttachment reuses its
        // fields: size holds the group id, path the avatar path, title the title and mimeType the
        // creator. It is stored base64-serialized under the group id, so a repeat click overwrites
        // the same entry.
        if (!TextUtils.isEmpty(item.createdBy)) {
            FileAttachment recentChat = new FileAttachment();
            recentChat.size = item.groupId;
            recentChat.path = item.getPath();
            recentChat.title = item.title;
            recentChat.mimeType = item.createdBy;
            adapter.preferences.edit().putString(String.valueOf(item.groupId), AppUtils.serializeToBase64(recentChat)).apply();
        }
        AppUtils.hideKeyboard(adapter.fragment.getView());
        if (adapter.clickListener != null) {
            adapter.clickListener.onItemClick(item, position);
        } else if (adapter.itemListener != null) {
            adapter.itemListener.onItemSelected(item);
        }
    }
}
