package unnamed;

import com.pelbenix.messenger.app.SmsApp;

final class ClearGroupChatTask
implements Runnable {
    final GroupInfo2 val$chat;
    final long val$chatId;

    ClearGroupChatTask(GroupInfo2 chat, long chatId) {
        this.val$chat = chat;
        this.val$chatId = chatId;
    }

    @Override
    public final void run() {
        // Clears the link between this group id and chat id; runs as a posted task.
        SmsApp.dataManager.clearGroupChat(this.val$chat.groupId, this.val$chatId);
    }
}
