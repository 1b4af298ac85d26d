package unnamed;

import com.pelbenix.messenger.app.SmsApp;

/**
 * Stores whether the user likes a message.
 */
final class SetFlaggedRunnable implements Runnable {
    final ChatMessage message;
    final boolean flagged;

    SetFlaggedRunnable(ChatMessage message, boolean flagged) {
        this.message = message;
        this.flagged = flagged;
    }

    @Override
    public final void run() {
        SmsApp.dataManager.updateLiked(message.groupId, message.serverId, flagged);
    }
}
