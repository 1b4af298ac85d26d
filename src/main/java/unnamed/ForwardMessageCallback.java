/*
 * Handles a forwarded copy once it succeeds locally. It queues an update for the chat, flags empty
 * text messages, sets the chat's topic, queues a SendMessageJob on the main job queue, and only
 * then notifies the delegate. Errors are only passed on to the delegate.
 */
package unnamed;


final class ForwardMessageCallback implements MessageListener {
    final long chatId;
    final ChatMessage message;
    final MessageListener delegate;

    ForwardMessageCallback(long chatId, ChatMessage message, MessageListener delegate) {
        this.chatId = chatId;
        this.message = message;
        this.delegate = delegate;
    }

    @Override
    public final void onSuccess(ChatMessage chatMessage) {
        ChatroomManager.queueMessageUpdate(this.chatId, chatMessage, false);
        try {
            // Any exception from the emptiness check is swallowed, leaving emptyText unchanged,
            // and the forward continues.
            if ("msgText".equalsIgnoreCase(chatMessage.type) && EmojiLoader.isEmpty(chatMessage.data)) {
                chatMessage.emptyText = true;
            }
        } catch (Exception ignored) {
        }
        // The topic is set before the job is built because the job takes chatMessage.topic as an
        // argument.
        chatMessage.topic = AppUtils.getTopic(ChatroomManager.getGroup(this.chatId));
        // The copy goes out as an ordinary message of its type, carrying the forward header, as
        // NewMessageSavedListener sends a new text; the server's echo then confirms it.
        String json = MessageManager.messageToJson(chatMessage);
        // A null or whitespace-only JSON string queues no job, yet the delegate is still told of
        // success below.
        if (json != null && json.trim().length() > 0) {
            JobQueueManager.getInstance();
            JobQueueManager.getJobManager(JobQueueManager.queueIdMain).addJobInBackground(new SendMessageJob(json, chatMessage.topic, chatMessage.type, chatMessage.localId, this.chatId));
        }
        if (this.delegate != null) {
            this.delegate.onSuccess(chatMessage);
        }
    }

    @Override
    public final void onError(ChatMessage message) {
        if (this.delegate != null) {
            this.delegate.onError(message);
        }
    }
}
