/*
 * Writes a send status for a chat id through the data manager, packaged as a Runnable so the write
 * can be posted to another thread.
 */
package unnamed;

import com.pelbenix.messenger.app.SmsApp;

final class UpdateSendStatusTask implements Runnable {
    final long chatId;
    final int status;
    
    UpdateSendStatusTask(final long chatId, final int status) {
        this.chatId = chatId;
        this.status = status;
    }
    
    @Override
    public final void run() {
        SmsApp.dataManager.updateSendStatus(this.chatId, this.status);
    }
}
