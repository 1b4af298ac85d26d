/*
 * Runnable that passes chatId to the data manager's updateLastServerId on whichever thread runs
 * it.
 */
package unnamed;

import com.pelbenix.messenger.app.SmsApp;

final class UpdateLastServerIdTask implements Runnable {
    final long chatId;

    UpdateLastServerIdTask(long chatId) {
        this.chatId = chatId;
    }

    @Override
    public final void run() {
        SmsApp.dataManager.updateLastServerId(chatId);
    }
}
