/*
 * Runnable that passes chatId to the data manager's clearGroupMessages on whichever thread runs
 * it.
 */
package unnamed;

import com.pelbenix.messenger.app.SmsApp;

final class ClearGroupMessagesTask implements Runnable {
    final long chatId;

    ClearGroupMessagesTask(long chatId) {
        this.chatId = chatId;
    }

    @Override
    public final void run() {
        SmsApp.dataManager.clearGroupMessages(chatId);
    }
}
