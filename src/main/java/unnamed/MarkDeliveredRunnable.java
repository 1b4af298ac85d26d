/*
 * Wraps one delivered-state update as a Runnable: run passes the message's chat id and server id
 * to the app's data manager to mark it delivered.
 */
package unnamed;

import com.pelbenix.messenger.app.SmsApp;

/**
 * Stores that a message reached its receiver.
 */
final class MarkDeliveredRunnable implements Runnable {
    final long groupId;
    final long serverId;

    MarkDeliveredRunnable(long groupId, long serverId) {
        this.groupId = groupId;
        this.serverId = serverId;
    }

    @Override
    public final void run() {
        SmsApp.dataManager.markDelivered(groupId, serverId);
    }
}
