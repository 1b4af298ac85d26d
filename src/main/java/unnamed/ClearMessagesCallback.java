/*
 * Clears a chat's history after the user confirms. When online, it deletes local messages up to
 * the draft's server id, queues a "clear" message with that same server id and the chat's topic as
 * a SendMessageJob on the main queue, and sets the chat's badge to zero.
 */
package unnamed;

import com.pelbenix.messenger.R;

import android.support.annotation.NonNull;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;

final class ClearMessagesCallback implements MaterialDialog.SingleButtonCallback {
    final ConversationAdapter adapter;
    final GroupInfo2 chat;

    ClearMessagesCallback(ConversationAdapter adapter, GroupInfo2 chat) {
        this.adapter = adapter;
        this.chat = chat;
    }

    @Override
    public final void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction action) {
        dialog.dismiss();
        // The dialog is already closed at this point; when offline, nothing is deleted or sent and
        // only a no-internet toast appears.
        if (AppUtils.isOnline()) {
            MessageManager.deleteMessagesUpTo(chat.draft, chat.draft.serverId, null);
            ChatMessage message = new ChatMessage();
            message.type = "clear";
            message.setServerId(chat.draft.serverId);
            message.topic = AppUtils.getTopic(chat);
            JobQueueManager.getInstance();
            JobQueueManager.getJobManager(JobQueueManager.queueIdMain).addJobInBackground(new SendMessageJob(MessageManager.messageToJson(message), message.topic, message.type, 0L));
            ChatroomManager.getGroup(chat.groupId).updateBadgeCount(0);
        } else {
            AppUtils.showToast(R.string.no_internet_access);
        }
    }
}
