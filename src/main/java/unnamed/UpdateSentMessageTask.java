/*
 * Passes the message's server id, sent time and local id, all read when the task runs, to the data
 * manager's updateSentMessage.
 */
package unnamed;

import com.pelbenix.messenger.app.SmsApp;

final class UpdateSentMessageTask
implements Runnable {
    final ChatMessage message;

    UpdateSentMessageTask(ChatMessage chatMessage) {
        this.message = chatMessage;
    }

    @Override
    public final void run() {
        SmsApp.dataManager.updateSentMessage(this.message.serverId, this.message.sentTime, this.message.localId);
    }
}
