/*
 * Passes the first message's group and server ids to updateMessageRead, together with the liked
 * value taken from the second message.
 */
package unnamed;

import com.pelbenix.messenger.app.SmsApp;

final class UpdateMessageReadTask implements Runnable {
    final ChatMessage message;
    final ChatMessage other;

    UpdateMessageReadTask(ChatMessage message, ChatMessage other) {
        this.message = message;
        this.other = other;
    }

    @Override
    public final void run() {
        SmsApp.dataManager.updateMessageRead(message.groupId,
                message.serverId, other.liked);
    }
}
