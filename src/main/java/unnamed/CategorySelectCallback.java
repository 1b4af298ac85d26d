/*
 * Adds a chat to the category the user picks in the select-category list that
 * ConversationMenuListener builds; that list's titles and the ids in categoryIds share positions.
 */
package unnamed;

import android.view.View;

import com.afollestad.materialdialogs.MaterialDialog;

import java.util.List;

final class CategorySelectCallback implements MaterialDialog.ListCallback {
    final ConversationAdapter adapter;
    final List categoryIds;
    final GroupInfo2 chat;

    CategorySelectCallback(ConversationAdapter adapter, List categoryIds, GroupInfo2 chat) {
        this.adapter = adapter;
        this.categoryIds = categoryIds;
        this.chat = chat;
    }

    @Override
    public final void onSelection(MaterialDialog dialog, View view, int position, CharSequence text) {
        // The add is skipped when the chat is already in that category, so picking it again adds
        // nothing; for example, position 1 reads the second stored id.
        if (!CategoryManager.containsInCategory((Long) categoryIds.get(position), chat.groupId)) {
            CategoryManager.addToCategory((Long) categoryIds.get(position), chat.groupId);
            ChatroomManager.addToChatroomList(chat, (Long) categoryIds.get(position), true);
        }
    }
}
