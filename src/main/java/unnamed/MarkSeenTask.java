package unnamed;

import com.pelbenix.messenger.app.SmsApp;

/**
 * Stores that the message was seen (state 3), by group and server id, on the database thread.
 */
final class MarkSeenTask implements Runnable {
    final ApplyMessageStatusTask owner;
    
    MarkSeenTask(final ApplyMessageStatusTask owner) {
        this.owner = owner;
    }
    
    @Override
    public final void run() {
        SmsApp.dataManager.markSeen(this.owner.message.groupId, this.owner.message.serverId);
    }
}
