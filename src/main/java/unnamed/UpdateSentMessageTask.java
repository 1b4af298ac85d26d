package unnamed;

import com.pelbenix.messenger.app.SmsApp;

final class UpdateSentMessageTask
implements Runnable {
    final ChatMessage val$message;

    UpdateSentMessageTask(ChatMessage chatMessage) {
        this.val$message = chatMessage;
    }

    @Override
    public final void run() {
        // Writes the server id, sent time and sent id back to the stored message.
        SmsApp.dataManager.updateSentMessage(this.val$message.serverId, this.val$message.sentTime, this.val$message.localId);
    }
}
