/*
 * Runnable that passes a chat id and a message id to the data manager's hideMessage on whichever
 * thread runs it.
 */
package unnamed;

import com.pelbenix.messenger.app.SmsApp;

final class HideMessageTask implements Runnable {
    final long chatId;
    final long messageId;

    HideMessageTask(long chatId, long messageId) {
        this.chatId = chatId;
        this.messageId = messageId;
    }

    @Override
    public final void run() {
        SmsApp.dataManager.hideMessage(chatId, messageId);
    }
}
