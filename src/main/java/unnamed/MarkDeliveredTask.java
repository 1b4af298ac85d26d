package unnamed;

import com.pelbenix.messenger.app.SmsApp;

/**
 * Stores that the message was delivered (state 2), by group and server id, on the database thread.
 */
final class MarkDeliveredTask implements Runnable {
    final ApplyMessageStatusTask owner;
    
    MarkDeliveredTask(final ApplyMessageStatusTask owner) {
        this.owner = owner;
    }
    
    @Override
    public final void run() {
        SmsApp.dataManager.markDelivered(this.owner.message.groupId, this.owner.message.serverId);
    }
}
