/*
 * When run, records in the store that a message was seen, keyed by chat id and server id.
 */
package unnamed;

import com.pelbenix.messenger.app.SmsApp;

/**
 * Stores that a sent message was seen.
 */
final class SeenUpdateRunnable implements Runnable {
    final long groupId;
    final ChatMessage message;

    SeenUpdateRunnable(long groupId, ChatMessage message) {
        this.groupId = groupId;
        this.message = message;
    }

    @Override
    public final void run() {
        // Only the server id is read from the message; its local id and other fields are not used.
        SmsApp.dataManager.markSeen(groupId, message.serverId);
    }
}
