/*
 * Runnable that deletes one message through the data manager, reading message.serverId when it
 * runs rather than when it is built.
 */
package unnamed;

import com.pelbenix.messenger.app.SmsApp;

final class DeleteMessageTask implements Runnable {
    final long chatId;
    final ChatMessage message;

    DeleteMessageTask(long chatId, ChatMessage message) {
        this.chatId = chatId;
        this.message = message;
    }

    @Override
    public final void run() {
        SmsApp.dataManager.deleteMessage(chatId, message.serverId);
    }
}
