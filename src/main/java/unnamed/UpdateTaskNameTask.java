/*
 * Stores a display name for a chat id through the data manager's updateTaskName, packaged as a
 * Runnable so the write can be posted to another thread.
 */
package unnamed;

import com.pelbenix.messenger.app.SmsApp;

final class UpdateTaskNameTask implements Runnable {
    final long chatId;
    final String displayName;
    
    UpdateTaskNameTask(final long chatId, final String displayName) {
        this.chatId = chatId;
        this.displayName = displayName;
    }
    
    @Override
    public final void run() {
        SmsApp.dataManager.updateTaskName(this.chatId, this.displayName);
    }
}
