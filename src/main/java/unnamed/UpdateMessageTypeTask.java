/*
 * Runnable that passes a text and a type to the data manager's updateMessageType on whichever
 * thread runs it.
 */
package unnamed;

import com.pelbenix.messenger.app.SmsApp;

final class UpdateMessageTypeTask implements Runnable {
    final String text;
    final int type;

    UpdateMessageTypeTask(String text, int type) {
        this.text = text;
        this.type = type;
    }

    @Override
    public final void run() {
        SmsApp.dataManager.updateMessageType(text, type);
    }
}
