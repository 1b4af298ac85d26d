/*
 * Defers a call to the static MessageDatabase.updateUri with the chat id and text captured at
 * construction, to be run later as a Runnable.
 */
package unnamed;

import com.pelbenix.messenger.app.SmsApp;

final class RemoveChatRunnable implements Runnable {
    final long chatId;
    final String text;

    RemoveChatRunnable(long chatId, String text) {
        this.chatId = chatId;
        this.text = text;
    }

    @Override
    public final void run() {
        MessageDatabase dataManager = SmsApp.dataManager;
        MessageDatabase.updateUri(this.chatId, this.text);
    }
}
