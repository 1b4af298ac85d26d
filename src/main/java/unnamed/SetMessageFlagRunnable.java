package unnamed;

import com.pelbenix.messenger.app.SmsApp;

/**
 * Files a message of a chat (by default the open one), by its server id, into a favorites folder (0 takes it out).
 */
final class SetMessageFlagRunnable implements Runnable {
    final long groupId;
    final long messageId;
    final long flag;

    SetMessageFlagRunnable(long messageId, long flag) {
        this(ChatroomManager.getCurrentGroupId(), messageId, flag);
    }

    SetMessageFlagRunnable(long groupId, long messageId, long flag) {
        this.groupId = groupId;
        this.messageId = messageId;
        this.flag = flag;
    }

    @Override
    public final void run() {
        SmsApp.dataManager.updateFolder(groupId, messageId, flag);
    }
}
