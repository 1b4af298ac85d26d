/*
 * Continues SendMessageCopyTask after the copy is saved. It queues a chat list update, turns the
 * copy into JSON and queues a SendMessageJob on the main job queue, keyed by the copy's local id.
 * Both branches queue the same job and differ only in what the callback receives.
 */
package unnamed;

final class MessageCopySavedListener implements MessageListener {
    final SendMessageCopyTask owner;
    
    MessageCopySavedListener(final SendMessageCopyTask owner) {
        this.owner = owner;
    }
    
    @Override
    public final void onError(final ChatMessage chatMessage) {
    }
    
    @Override
    public final void onSuccess(final ChatMessage chatMessage) {
        ChatroomManager.queueMessageUpdate(this.owner.groupId, chatMessage, false);
        final String json = MessageManager.messageToJson(chatMessage).toString();
        // For a non-media type with non-blank JSON, the callback gets the saved copy. For media
        // types or blank JSON it gets an empty new ChatMessage. Either is delivered only while the
        // copy's group is open.
        if (json.trim().length() > 0 && !ApiConfig.mediaTypes.contains(chatMessage.type)) {
            JobQueueManager.getInstance();
            JobQueueManager.getJobManager(JobQueueManager.queueIdMain).addJobInBackground(new SendMessageJob(json.toString(), chatMessage.topic, chatMessage.type, chatMessage.localId, this.owner.groupId));
            if (this.owner.callback != null && ChatroomManager.getCurrentGroupId() == chatMessage.groupId) {
                this.owner.callback.onSuccess(chatMessage);
            }
            return;
        }
        JobQueueManager.getInstance();
        JobQueueManager.getJobManager(JobQueueManager.queueIdMain).addJobInBackground(new SendMessageJob(json.toString(), chatMessage.topic, chatMessage.type, chatMessage.localId, this.owner.groupId));
        if (this.owner.callback != null && ChatroomManager.getCurrentGroupId() == chatMessage.groupId) {
            this.owner.callback.onSuccess(new ChatMessage());
        }
    }
}
