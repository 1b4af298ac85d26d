/*
 * Stores a new URL for one message through updateMessageUrl, keyed by the message's group id and
 * localId when the task runs.
 */
package unnamed;

import com.pelbenix.messenger.app.SmsApp;

final class UpdateMessageUrlTask implements Runnable {
    final ChatMessage message;
    final String url;

    UpdateMessageUrlTask(ChatMessage message, String url) {
        this.message = message;
        this.url = url;
    }

    @Override
    public final void run() {
        SmsApp.dataManager.updateMessageUrl(message.groupId, message.localId, url);
    }
}
