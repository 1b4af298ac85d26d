package unnamed;

import com.pelbenix.messenger.app.SmsApp;

/**
 * Files a message into a favorites folder (0 takes it out).
 */
final class SetMessageFlagRunnable implements Runnable {
    final long messageId;
    final long flag;

    SetMessageFlagRunnable(long messageId, long flag) {
        this.messageId = messageId;
        this.flag = flag;
    }

    @Override
    public final void run() {
        SmsApp.dataManager.updateFolder(messageId, flag);
    }
}
