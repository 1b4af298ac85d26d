/*
 * Forwards the message's localId and data, plus the given status and text, to the data manager's
 * updateMessageStatusByText on whichever thread runs it.
 */
package unnamed;

import com.pelbenix.messenger.app.SmsApp;

final class UpdateMessageStatusByTextTask implements Runnable {
    final ChatMessage message;
    final int status;
    final String text;

    UpdateMessageStatusByTextTask(ChatMessage message, int status, String text) {
        this.message = message;
        this.status = status;
        this.text = text;
    }

    @Override
    public final void run() {
        SmsApp.dataManager.updateMessageStatusByText(message.localId,
                message.data, status, text);
    }
}
