/*
 * Handles an incoming message saved while its chat is open, and runs on MessageManager's executor.
 * It raises MessageManager.lastServerId, formats service text for viewType 3, and flags text and
 * media, reading the media path from the JSON data. If the message does not follow the loaded
 * messages it only updates the chat list; otherwise it notifies, adds the message to the loaded
 * list, posts it on the image loader and queues a row update. For other users' messages it then
 * records status 3 and read-up-to, or status 6 and possibly a badge increment.
 */
package unnamed;

import android.text.TextUtils;

import com.pelbenix.messenger.app.SmsApp;

import org.json.JSONObject;

final class OpenChatIncomingMessageTask implements Runnable {
    final OpenChatMessageSavedListener owner;
    final ChatMessage message;
    
    OpenChatIncomingMessageTask(final OpenChatMessageSavedListener owner, final ChatMessage message) {
        this.owner = owner;
        this.message = message;
    }
    
    @Override
    public final void run() {
        // lastServerId only grows; an older message leaves it unchanged.
        if (this.message.serverId > MessageManager.lastServerId) {
            MessageManager.lastServerId = this.message.serverId;
        }
        if (this.message.viewType == 3) {
            this.message.formattedText = new MessageFormatter().formatServiceMessage(ChatroomManager.getGroup(this.message.groupId), this.message);
        }
        try {
            if ("msgText".equalsIgnoreCase(this.message.type) && StringUtils.hasText((CharSequence)this.message.data)) {
                this.message.hasText = true;
            }
        }
        catch (Exception ex) {}
        if (ApiConfig.mediaTypes.contains(this.message.type)) {
            try {
                // Media data must be JSON with a "path" key. If it is not, the exception is
                // swallowed and the message continues without mediaPath, url or hasMedia.
                this.message.url = this.message.mediaPath = new JSONObject(this.message.data).getString("path");
                this.message.hasMedia = true;
                MusicController.getInstance().checkAutoDownload(this.message);
            }
            catch (Exception ex2) {}
        }
        // a gap before this message: only update the chat list
        if (!MessageManager.getMessages().isEmpty() && MessageManager.getLastMessage().serverId != ChatroomManager.getGroup(ChatroomManager.getCurrentGroupId()).lastMessage.serverId && MessageManager.getLastMessage().serverId + 1L != this.message.serverId) {
            ChatroomManager.queueMessageUpdate(this.message.groupId, this.message, false);
            return;
        }
        AppUtils.notifyMessage(this.message);
        if (!TextUtils.isEmpty(this.message.thumbnailUrl) || !TextUtils.isEmpty(this.message.thumbnailPath)) {
            // The view type changes after notifyMessage has seen the message and before it is
            // added to the list.
            this.message.viewType = 11;
        }
        MessageManager.addMessage(this.message);
        SmsApp.getImageLoader().post(this.message);
        ChatroomManager.queueMessageUpdate(this.message.groupId, this.message, false);
        if (this.message.messageSender.id != ContactController.getInstance().getMyContact().userId) {
            // Status 3 and read-up-to are used only when the chat view is enabled and the screen
            // is on; otherwise the message gets status 6.
            if (ChatroomManager.isEnabled() && SmsApp.isScreenOn) {
                MessageManager.updateMessageStatusByServerId(ChatroomManager.getCurrentGroupId(), this.message.localId, 0, 3);
                ChatroomManager.markReadUpTo(ChatroomManager.getCurrentGroupId(), this.message.serverId);
                if (ChatroomManager.getCurrentGroup().muted || ChatroomManager.getCurrentGroup().silent) {
                    AppUtils.showNotification(this.message.groupId, this.message.serverId, (int)this.message.groupId, true);
                }
                else {
                    AppUtils.showNotification(this.message.groupId, this.message.serverId, ChatroomManager.getGroup(this.message.groupId).badgeCount, false);
                }
            }
            else {
                MessageManager.updateMessageStatusByServerId(ChatroomManager.getCurrentGroupId(), this.message.localId, 0, 6);
                // flags come from SaveIncomingMessageTask; a null or non-empty array, such as one
                // holding true, leaves the badge unchanged here.
                if (this.owner.owner.flags != null && this.owner.owner.flags.length == 0 && this.message.groupId > 0L && (this.message.viewType == 1 || this.message.viewType == 3)) {
                    ChatroomManager.getGroup(this.message.groupId).updateBadgeCount(1);
                }
            }
        }
    }
}
