/*
 * Deletes one message through the data manager, by group id and the file message's server id,
 * packaged as a Runnable so it can be posted.
 */
package unnamed;

import com.pelbenix.messenger.app.SmsApp;

final class DeleteFileMessageTask implements Runnable {
    final ChatMessage fileMessage;
    final long groupId;
    
    DeleteFileMessageTask(final long groupId, final ChatMessage fileMessage) {
        this.groupId = groupId;
        this.fileMessage = fileMessage;
    }
    
    @Override
    public final void run() {
        SmsApp.dataManager.deleteMessage(this.groupId, this.fileMessage.serverId);
    }
}
