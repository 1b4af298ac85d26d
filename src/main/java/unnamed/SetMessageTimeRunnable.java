package unnamed;

import com.pelbenix.messenger.app.SmsApp;

/**
 * Gives a message a new sent time and queues it again.
 */
final class SetMessageTimeRunnable implements Runnable {
    final long time;
    final ChatMessage message;

    SetMessageTimeRunnable(long time, ChatMessage message) {
        this.time = time;
        this.message = message;
    }

    @Override
    public final void run() {
        message.setTime(time);
        SmsApp.dataManager.updateServerId(message.localId, time, message.serverId, message.forward);
        MessageManager.queueMessage(message);
    }
}
