/*
 * Records the delivery receipt of one sent message in the message database, keyed by its group and
 * server id.
 */
package unnamed;

import com.pelbenix.messenger.app.SmsApp;

/**
 * Stores that a sent message reached its receiver.
 */
final class DeliveryUpdateRunnable implements Runnable {
    final long groupId;
    final ChatMessage message;

    DeliveryUpdateRunnable(long groupId, ChatMessage message) {
        this.groupId = groupId;
        this.message = message;
    }

    @Override
    public final void run() {
        // Only the stored row changes; the in-memory message object is left as it is.
        SmsApp.dataManager.markDelivered(groupId, message.serverId);
    }
}
