/*
 * Continues SendNewMessageTask once the new message is saved. A media message gets a download id
 * and a status derived from it; then every message gets a chat list update, the group's topic and
 * formatted text. A non-media message with non-blank JSON is queued as a SendMessageJob and handed
 * to the callback. Media or blank JSON instead start an UploadJob unless one is already running,
 * and the callback then gets onError with the message and onSuccess with an empty one.
 */
package unnamed;

import android.text.TextUtils;

import net.gotev.uploadservice.UploadService;

final class NewMessageSavedListener implements MessageListener {
    final SendNewMessageTask owner;
    final ChatMessage message;
    
    NewMessageSavedListener(final SendNewMessageTask owner, final ChatMessage message) {
        this.owner = owner;
        this.message = message;
    }
    
    @Override
    public final void onError(final ChatMessage chatMessage) {
    }
    
    @Override
    public final void onSuccess(final ChatMessage chatMessage) {
        // This checks the task's requested type, while the later checks use the saved message's
        // type.
        if (ApiConfig.mediaTypes.contains(this.owner.type)) {
            if (chatMessage.downloadId == 0) {
                // The cast narrows the long local id to int, e.g. local id 42 gives download id
                // 42, while ids past Integer.MAX_VALUE wrap.
                chatMessage.setDownloadId((int)chatMessage.localId);
            }
            MessageManager.setMessageStatus(chatMessage, chatMessage.downloadId);
        }
        ChatroomManager.queueMessageUpdate(this.owner.groupId, chatMessage, false);
        chatMessage.topic = AppUtils.getTopic(ChatroomManager.getGroup(this.owner.groupId));
        chatMessage.extra = chatMessage.extra;
        if (ApiConfig.mediaTypes.contains(chatMessage.type)) {
            // Media captions come from the description; other messages use the task's text.
            if (!TextUtils.isEmpty(chatMessage.description)) {
                chatMessage.formattedText = AppUtils.formatText(chatMessage.description);
            }
        }
        else if (!TextUtils.isEmpty(this.owner.text)) {
            chatMessage.formattedText = AppUtils.formatText(this.owner.text);
        }
        final String messageToJson = MessageManager.messageToJson(chatMessage);
        if (messageToJson.trim().length() > 0 && !ApiConfig.mediaTypes.contains(chatMessage.type)) {
            JobQueueManager.getInstance();
            JobQueueManager.getJobManager(JobQueueManager.queueIdMain).addJobInBackground(new SendMessageJob(messageToJson.toString(), chatMessage.topic, chatMessage.type, chatMessage.localId, this.owner.groupId));
            if (this.owner.callback != null && ChatroomManager.getCurrentGroupId() == chatMessage.groupId) {
                this.owner.callback.onSuccess(chatMessage);
            }
            return;
        }
        // Upload tasks are matched by the download id as a string, so saving again with an id that
        // is already uploading won't start a second UploadJob.
        if (!UploadService.getTaskList().contains(String.valueOf(chatMessage.downloadId))) {
            JobQueueManager.getInstance();
            JobQueueManager.getJobManager(JobQueueManager.queueIdMain).addJobInBackground(new UploadJob(chatMessage));
        }
        if (this.owner.callback != null) {
            // The callback gets onError with the saved message even though the save succeeded, and
            // then, for the open group, onSuccess with an empty message.
            this.owner.callback.onError(chatMessage);
        }
        if (this.owner.callback != null && ChatroomManager.getCurrentGroupId() == chatMessage.groupId) {
            this.owner.callback.onSuccess(new ChatMessage());
        }
    }
}
