package unnamed;

import com.pelbenix.messenger.app.SmsApp;

/**
 * Saves the message through the data manager, and OutgoingMessageSavedListener handles the result.
 */
final class SaveOutgoingMessageTask implements Runnable {
    final ChatMessage message;
    final MessageListener callback;
    
    SaveOutgoingMessageTask(final ChatMessage message, final MessageListener callback) {
        this.message = message;
        this.callback = callback;
    }
    
    @Override
    public final void run() {
        SmsApp.dataManager.saveMessage(this.message, new OutgoingMessageSavedListener(this));
    }
}
