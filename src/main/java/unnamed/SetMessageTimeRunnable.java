package unnamed;

import com.pelbenix.messenger.app.SmsApp;

/**
 * Gives a message a new sent time and stores it. It sends nothing: the delete handlers call it with
 * the server's delete event, which must not go out again.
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
    }
}
