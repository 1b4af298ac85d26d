package unnamed;

import com.pelbenix.messenger.app.SmsApp;

/**
 * Marks a message (by its local id) with a new state after a send or upload ends, in the open list and in the database.
 */
final class DispatchStatusRunnable implements Runnable {
    final long groupId;
    final long serverId;
    final long status;
    final int backStatus;

    DispatchStatusRunnable(long groupId, long serverId, long status, int backStatus) {
        this.groupId = groupId;
        this.serverId = serverId;
        this.status = status;
        this.backStatus = backStatus;
    }

    @Override
    public final void run() {
        // UploadJob passes (group, server id, local id, state); SendMessageJob passes the local id second and 0 third.
        long localId = status != 0 ? status : serverId;
        ChatMessage message = MessageManager.findMessage(groupId, 0, localId);
        message.updateState(backStatus, message.serverId, localId);
        SmsApp.dataManager.updateMessageStatus(localId, backStatus);
        ChatroomManager.queueMessageUpdate(groupId, message, false);
    }
}
