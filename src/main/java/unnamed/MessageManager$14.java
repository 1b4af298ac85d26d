package unnamed;

import com.pelbenix.messenger.app.SmsApp;

/**
 * Looks the message up through the data manager, and MessageManager$14$1 handles the result.
 */
final class MessageManager$14 implements Runnable {
    final ChatMessage message;
    final MessageListener callback;
    
    MessageManager$14(final ChatMessage message, final MessageListener callback) {
        this.message = message;
        this.callback = callback;
    }
    
    @Override
    public final void run() {
        SmsApp.dataManager.saveMessage(this.message, new MessageManager$14$1(this));
    }
}
