package unnamed;

import com.pelbenix.messenger.app.SmsApp;

final class SetGroupChatTask
implements Runnable {
    final GroupInfo2 val$chat;
    final long val$chatId;

    SetGroupChatTask(GroupInfo2 chat, long chatId) {
        this.val$chat = chat;
        this.val$chatId = chatId;
    }

    @Override
    public final void run() {
        // Links the group id to this local chat id; runs as a posted task.
        SmsApp.dataManager.setGroupChat(this.val$chat.groupId, this.val$chatId);
    }
}
