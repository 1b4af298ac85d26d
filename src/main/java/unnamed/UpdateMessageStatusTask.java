/*
 * Applies a new status to one message in memory, then persists it. For the open chat it finds the
 * message by server id, sets its state, posts a ChatEvent and queues the update; for other chats
 * it finds the message through findMessage, sets its state and queues it without an event. Both
 * paths then post MessageStatusFollowUpTask to the database thread.
 */
package unnamed;

import android.text.TextUtils;

import com.pelbenix.messenger.app.SmsApp;

final class UpdateMessageStatusTask implements Runnable {
    final long chatId;
    final long messageId;
    final int viewHolderId;
    final int status;

    UpdateMessageStatusTask(long chatId, long messageId, int viewHolderId, int status) {
        this.chatId = chatId;
        this.messageId = messageId;
        this.viewHolderId = viewHolderId;
        this.status = status;
    }

    @Override
    public final void run() {
        if (ChatroomManager.getCurrentGroupId() == chatId) {
            ChatMessage message = MessageManager.getMessageByServerId(chatId, messageId);
            // A localId of 0 or less leaves the state and view holder untouched, though the event
            // and queued update below still happen.
            if (message.localId > 0) {
                // The view holder is released and isPending cleared only with a positive
                // viewHolderId, an empty mediaPath and status -1 or 1.
                if (viewHolderId > 0 && TextUtils.isEmpty(message.mediaPath)
                        && (-1 == status || 1 == status)) {
                    message.isPending = false;
                    SmsApp.getInstance().removeViewHolder(viewHolderId);
                }
                message.setState(status);
            }
            SmsApp.getImageLoader().post(new ChatEvent(chatId, viewHolderId, status));
            ChatroomManager.queueMessageUpdate(chatId, message, false);
        } else {
            final ChatMessage message = MessageManager.findMessage(chatId, -2, messageId);
            StringBuilder sb = new StringBuilder();
            sb.append("(2) groupId=").append(chatId).append("  messageId=")
                    .append(messageId).append("   msgData=")
                    .append(message.data);
            message.setState(status);
            ChatroomManager.queueMessageUpdate(chatId, message, false);
        }
        TaskThreads.dbThread.postDelayed(new MessageStatusFollowUpTask(this), 0);
    }
}
