package unnamed;

import com.pelbenix.messenger.app.SmsApp;

/**
 * Writes this message's server status to the database on the database thread.
 */
final class MessageManager$10$2 implements Runnable {
    final MessageManager$10 owner;
    
    MessageManager$10$2(final MessageManager$10 owner) {
        this.owner = owner;
    }
    
    @Override
    public final void run() {
        SmsApp.dataManager.updateServerStatus(this.owner.message.groupId, this.owner.message.serverId);
    }
}
