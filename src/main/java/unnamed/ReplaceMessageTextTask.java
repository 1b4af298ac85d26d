/*
 * Rewrites a stored message's content, keyed by localId, to message.data with every literal
 * occurrence of oldText replaced by the message's display name.
 */
package unnamed;

import com.pelbenix.messenger.app.SmsApp;

final class ReplaceMessageTextTask implements Runnable {
    final ChatMessage message;
    final String oldText;

    ReplaceMessageTextTask(ChatMessage message, String oldText) {
        this.message = message;
        this.oldText = oldText;
    }

    @Override
    public final void run() {
        SmsApp.dataManager.updateMessageContent(this.message.localId, this.message.data.replace(oldText, this.message.getDisplayName()));
    }
}
