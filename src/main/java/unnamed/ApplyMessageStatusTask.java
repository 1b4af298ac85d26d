/*
 * Applies a server-reported status to a message, and what it does depends on whether the message's
 * group is the chat open now. For the open chat, it looks up the shown copy by group and server
 * id, hands that copy to MessageManager for status 2 or 3, and queues a row update with it. For
 * any other chat, it marks the chat unread, clears notifications, may rewrite the chat list row,
 * logs the change and posts a MarkDeliveredTask or MarkSeenTask to the database thread. Those
 * tasks read the message back through this task's fields.
 */
package unnamed;

import android.app.NotificationManager;

import com.pelbenix.messenger.app.SmsApp;

/**
 * Applies a status change to a message. Status 2 (delivered) and 3 (seen) are stored; the
 * other values change nothing stored.
 */
final class ApplyMessageStatusTask implements Runnable {
    final ChatMessage message;
    final int status;
    
    ApplyMessageStatusTask(final ChatMessage message, final int status) {
        this.message = message;
        this.status = status;
    }
    
    @Override
    public final void run() {
        try {
            if (ChatroomManager.getCurrentGroupId() == this.message.groupId) {
                new StringBuilder("serverId=").append(this.message.serverId).append("  status=").append(this.status);
                // The copy found here is the one changed and queued, not this.message, and the
                // update is queued for every status, including values other than 2 and 3.
                final ChatMessage shownMessage = MessageManager.findMessage(this.message.groupId, this.message.serverId, 0L);
                if (this.status == 2) {
                    MessageManager.applyDeletedStatus(shownMessage, this.message.groupId, this.message.serverId);
                }
                else if (this.status == 3) {
                    MessageManager.applyServerStatus(shownMessage, this.message.groupId, this.message.serverId);
                }
                ChatroomManager.queueMessageUpdate(this.message.groupId, shownMessage, false);
            }
            else {
                ChatroomManager.setChatUnread(1L, this.message.groupId);
                // Cancelling notifications has its own try, so a failure there is printed and the
                // steps after it still run.
                try {
                    ((NotificationManager)SmsApp.appContext.getSystemService("notification")).cancelAll();
                }
                catch (Exception ex) {
                    ex.printStackTrace();
                }
                SmsApp.setNotificationOnScreen(false);
                // The chat list row changes only when this message is the chat's last message or a
                // newer one (the row behind it, e.g. a reply sent with the chat closed) and the
                // row's message state is not -4.
                if (this.message.serverId > 0L && ChatroomManager.getGroup(this.message.groupId).lastMessage.serverId <= this.message.serverId && ChatroomManager.getGroup(this.message.groupId).lastMessage.getState() != -4) {
                    // The row gets the raw status as its state and viewType 2, the value
                    // SaveIncomingMessageTask gives messages the user sent.
                    this.message.setState(this.status);
                    this.message.viewType = 2;
                    ChatroomManager.queueMessageUpdate(this.message.groupId, this.message, false);
                }
                EventLogger.logEvent("updateMessageStatusServerId(1)", "serverId=" + this.message.serverId + "  status=" + this.status);
                // postDelayed with a zero delay queues the write behind work already waiting on
                // the database thread instead of running it on this thread.
                switch (this.status) {
                    case 2: {
                        TaskThreads.dbThread.postDelayed(new MarkDeliveredTask(this), 0L);
                        break;
                    }
                    case 3: {
                        TaskThreads.dbThread.postDelayed(new MarkSeenTask(this), 0L);
                        break;
                    }
                }
            }
        }
        catch (Exception ex2) {
            // Any exception in either branch ends the run with only this log line, which does not
            // include the exception.
            AppUtils.logError(this.getClass(), "updateMessageStatusServerId ");
        }
    }
}
