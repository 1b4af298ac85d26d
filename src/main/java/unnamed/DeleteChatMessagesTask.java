/*
 * Runnable that hands a chat id and a message id to the data manager's deleteChatMessages on
 * whichever thread runs it.
 */
package unnamed;

import com.pelbenix.messenger.app.SmsApp;

final class DeleteChatMessagesTask implements Runnable {
    final long chatId;
    final long messageId;

    DeleteChatMessagesTask(long chatId, long messageId) {
        this.chatId = chatId;
        this.messageId = messageId;
    }

    @Override
    public final void run() {
        SmsApp.dataManager.deleteChatMessages(chatId, messageId);
    }
}
