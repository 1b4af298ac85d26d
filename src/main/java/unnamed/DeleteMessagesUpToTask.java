/*
 * Passes a deleteUpTo request to the data manager with the boundary message, the chat id and the
 * callback, packaged as a Runnable; the caller learns the result only through that callback.
 */
package unnamed;

import com.pelbenix.messenger.app.SmsApp;

final class DeleteMessagesUpToTask implements Runnable {
    final ResultCallback callback;
    final long chatId;
    final ChatMessage message;
    
    DeleteMessagesUpToTask(final ChatMessage message, final long chatId, final ResultCallback callback) {
        this.message = message;
        this.chatId = chatId;
        this.callback = callback;
    }
    
    @Override
    public final void run() {
        SmsApp.dataManager.deleteUpTo(this.message, this.chatId, this.callback);
    }
}
