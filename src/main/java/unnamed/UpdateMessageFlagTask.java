/*
 * Stores the flagged value for one message through updateMessageFlag, which takes the group and
 * server ids as strings, so both longs go through String.valueOf.
 */
package unnamed;

import com.pelbenix.messenger.app.SmsApp;

final class UpdateMessageFlagTask implements Runnable {
    final ChatMessage message;
    final boolean flagged;

    UpdateMessageFlagTask(ChatMessage message, boolean flagged) {
        this.message = message;
        this.flagged = flagged;
    }

    @Override
    public final void run() {
        SmsApp.dataManager.updateMessageFlag(String.valueOf(message.groupId),
                String.valueOf(message.serverId), flagged);
    }
}
