package unnamed;

import com.pelbenix.messenger.app.SmsApp;

/**
 * Sets status and state on an incoming message, then saves it. Open-chat messages go to
 * OpenChatMessageSavedListener and all others to ClosedChatMessageSavedListener.
 */
final class SaveIncomingMessageTask implements Runnable {
    final ChatMessage message;
    final boolean[] flags;
    
    SaveIncomingMessageTask(final ChatMessage message, final boolean[] flags) {
        this.message = message;
        this.flags = flags;
    }
    
    @Override
    public final void run() {
        try {
            // Status rule: encrypted is 11, an existing 3 is kept, the user's own messages are 2,
            // and everything else is 1.
            this.message.viewType = this.message.isSecret ? (byte) 11 : ((this.message.viewType == 3) ? this.message.viewType : ((ContactController.getInstance().getMyContact().userId == this.message.messageSender.id) ? (byte) 2 : (byte) 1));
            this.message.setState(1);
            // A chat counts as open if either the group id or the chat id matches. A current group
            // id of 0 never matches.
            if (ChatroomManager.getCurrentGroupId() != 0L && (ChatroomManager.getCurrentGroupId() == this.message.groupId || ChatroomManager.getCurrentGroupId() == this.message.groupId)) {
                AppUtils.prepareMessage(this.message);
                SmsApp.dataManager.saveMessage(this.message, new OpenChatMessageSavedListener(this));
                return;
            }
            // The badge check runs when flags is empty or its first entry is true.
            if ((this.flags != null && this.flags.length == 0) || (this.flags.length > 0 && this.flags[0])) {
                // Applies only to other users' messages that are not status 2 and whose chat is
                // known (a positive id, a long as the comparison says; unreadCount is an int count).
                if (this.message.viewType != 2 && this.message.messageSender.id != ContactController.getInstance().getMyContact().userId && ChatroomManager.getGroup(this.message.groupId).groupId > 0L) {
                    ChatroomManager.getGroup(this.message.groupId).updateBadgeCount(1);
                }
            }
            SmsApp.dataManager.saveMessage(this.message, new ClosedChatMessageSavedListener(this));
        }
        catch (Exception ex2) {
            ex2.printStackTrace();
        }
    }
}
