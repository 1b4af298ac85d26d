/*
 * When run, writes the message's data as it is at that moment, together with the given status and
 * type, to its stored row by local id.
 */
package unnamed;

import com.pelbenix.messenger.app.SmsApp;

/**
 * Stores a message's data, state and kind.
 */
final class UpdateMessageRunnable implements Runnable {
    final ChatMessage message;
    final int status;
    final String type;

    UpdateMessageRunnable(ChatMessage message, int status, String type) {
        this.message = message;
        this.status = status;
        this.type = type;
    }

    @Override
    public final void run() {
        SmsApp.dataManager.updateMessageType(message.localId, message.data, status, type);
    }
}
