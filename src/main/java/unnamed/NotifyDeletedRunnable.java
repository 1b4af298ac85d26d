package unnamed;

import com.pelbenix.messenger.app.SmsApp;

/**
 * Marks the stored messages with this server id deleted.
 */
final class NotifyDeletedRunnable implements Runnable {
    final long serverId;

    NotifyDeletedRunnable(long serverId) {
        this.serverId = serverId;
    }

    @Override
    public final void run() {
        SmsApp.dataManager.markDeleted(ChatroomManager.getCurrentGroupId(), serverId);
    }
}
