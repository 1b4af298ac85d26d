/*
 * Deletes a chat after the user confirms. The chat is removed from ChatroomManager first, and a
 * "remove" message job is queued only for some avatar types. If the visible category list is then
 * empty, the list fragment is asked to schedule its empty update, and notification 1367 is
 * cancelled. Any exception is logged and stops the remaining steps.
 */
package unnamed;

import android.app.NotificationManager;
import android.content.Context;
import android.support.annotation.NonNull;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;

final class RemoveChatCallback implements MaterialDialog.SingleButtonCallback {
    final ConversationAdapter adapter;
    final GroupInfo2 chat;

    RemoveChatCallback(ConversationAdapter adapter, GroupInfo2 chat) {
        this.adapter = adapter;
        this.chat = chat;
    }
    @Override
    public final void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction action) {
        try {
            dialog.dismiss();
            ChatroomManager.deleteChatroom(chat.groupId, false);
            // Writes the absolute value back onto the chat object, which is the row's own item, so
            // it keeps the positive value afterwards. For example, -7 becomes 7 and a message is
            // sent, while -2 becomes 2 and none is sent.
            chat.avatarType = Math.abs(chat.avatarType);
            if (chat.avatarType > 3) {
                ChatMessage message = new ChatMessage();
                message.type = "remove";
                message.topic = AppUtils.getTopic(chat);
                message.setServerId(chat.draft.serverId);
                JobQueueManager.getInstance();
                JobQueueManager.getJobManager(JobQueueManager.queueIdMain).addJobInBackground(new SendMessageJob(MessageManager.messageToJson(message), message.topic, message.type, 0L));
            }
            // The category list is checked after the delete, so removing the last chat in it
            // triggers the empty update.
            if (adapter.fragment instanceof ConversationListFragment) {
                if (ChatroomManager.getCategoryList(CategoryManager.getSelectedCategoryId()).size() == 0)
                    ((ConversationListFragment) adapter.fragment).scheduleEmptyUpdate();
            }
            ((NotificationManager) adapter.context.getSystemService(Context.NOTIFICATION_SERVICE)).cancel(1367);
        } catch (Exception exception) {
            // The exception detail is not kept; only the class and the tag "onPositive" are
            // logged.
            AppUtils.logError(ConversationAdapter.class, "onPositive");
            return;
        }
    }
}
