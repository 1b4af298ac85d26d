package unnamed;

import com.pelbenix.messenger.app.SmsApp;

final class AppUtils$18
implements Runnable {
    final GroupInfo2 val$chat;
    final long val$chatId;

    AppUtils$18(GroupInfo2 groupInfo2, long l2) {
        this.val$chat = groupInfo2;
        this.val$chatId = l2;
    }

    @Override
    public final void run() {
        // Clears the link between this group id and chat id; runs as a posted task.
        SmsApp.dataManager.clearGroupChat(this.val$chat.groupId, this.val$chatId);
    }
}
