package unnamed;

import com.pelbenix.messenger.app.SmsApp;

final class AppUtils$17
implements Runnable {
    final GroupInfo2 val$chat;
    final long val$chatId;

    AppUtils$17(GroupInfo2 groupInfo2, long l2) {
        this.val$chat = groupInfo2;
        this.val$chatId = l2;
    }

    @Override
    public final void run() {
        // Links the group id to this local chat id; runs as a posted task.
        SmsApp.dataManager.setGroupChat(this.val$chat.groupId, this.val$chatId);
    }
}
