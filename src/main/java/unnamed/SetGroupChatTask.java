/*
 * Passes the held chat's group id, read when the task runs, and the given chat id to the data
 * manager's setGroupChat.
 */
package unnamed;

import com.pelbenix.messenger.app.SmsApp;

final class SetGroupChatTask
implements Runnable {
    final GroupInfo2 chat;
    final long chatId;

    SetGroupChatTask(GroupInfo2 chat, long chatId) {
        this.chat = chat;
        this.chatId = chatId;
    }

    @Override
    public final void run() {
        SmsApp.dataManager.setGroupChat(this.chat.groupId, this.chatId);
    }
}
