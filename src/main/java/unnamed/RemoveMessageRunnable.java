package unnamed;

import com.pelbenix.messenger.app.SmsApp;

/**
 * Deletes a stored message by local id, or by server id in the open chat.
 */
final class RemoveMessageRunnable implements Runnable {
    final long messageId;
    final int serverId;

    RemoveMessageRunnable(long messageId, int serverId) {
        this.messageId = messageId;
        this.serverId = serverId;
    }

    @Override
    public final void run() {
        if (messageId > 0) {
            SmsApp.dataManager.deleteByLocalId(messageId);
        } else {
            SmsApp.dataManager.deleteMessage(ChatroomManager.getCurrentGroupId(), serverId);
        }
    }
}
