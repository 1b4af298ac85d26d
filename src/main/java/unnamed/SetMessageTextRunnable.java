/*
 * Writes the given data to the stored row of the message, found by its local id, when run.
 */
package unnamed;

import com.pelbenix.messenger.app.SmsApp;

/**
 * Stores a message's data.
 */
final class SetMessageTextRunnable implements Runnable {
    final ChatMessage message;
    final String data;

    SetMessageTextRunnable(ChatMessage message, String data) {
        this.message = message;
        this.data = data;
    }

    @Override
    public final void run() {
        // The message object's own data field is not assigned here.
        SmsApp.dataManager.updateData(message.localId, data);
    }
}
