package unnamed;

import com.pelbenix.messenger.app.SmsApp;

/**
 * Files a message of the open chat, by its server id, into a favorites folder (0 takes it out).
 */
final class SetMessageFlagRunnable implements Runnable {
    final long groupId = ChatroomManager.getCurrentGroupId();
    final long messageId;
    final long flag;

    SetMessageFlagRunnable(long messageId, long flag) {
        this.messageId = messageId;
        this.flag = flag;
    }

    @Override
    public final void run() {
        SmsApp.dataManager.updateFolder(groupId, messageId, flag);
    }
}
