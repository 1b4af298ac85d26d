/*
 * A Runnable that passes the held chat's group id, read when the task runs, and the given chat id
 * to the data manager's clearGroupChat.
 */
package unnamed;

import com.pelbenix.messenger.app.SmsApp;

final class ClearGroupChatTask
implements Runnable {
    final GroupInfo2 chat;
    final long chatId;

    ClearGroupChatTask(GroupInfo2 chat, long chatId) {
        this.chat = chat;
        this.chatId = chatId;
    }

    @Override
    public final void run() {
        SmsApp.dataManager.clearGroupChat(this.chat.groupId, this.chatId);
    }
}
