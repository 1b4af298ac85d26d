/*
 * Receives the save result for an incoming message whose chat is not open, and queues a chat list
 * update for it.
 */
package unnamed;

final class ClosedChatMessageSavedListener implements MessageListener {
    final SaveIncomingMessageTask owner;
    
    ClosedChatMessageSavedListener(final SaveIncomingMessageTask owner) {
        this.owner = owner;
    }
    
    /**
     * A failed save is ignored.
     */
    @Override
    public final void onError(final ChatMessage chatMessage) {
    }
    
    @Override
    public final void onSuccess(final ChatMessage chatMessage) {
        // Any exception here is swallowed, so the update is dropped without a trace.
        try {
            // The flag is true when the saved message's sender is the user; the owner's message is
            // queued, not the one passed in.
            ChatroomManager.queueMessageUpdate(chatMessage.groupId, this.owner.message, ContactController.getInstance().getMyContact().userId == chatMessage.messageSender.id);
        }
        catch (Exception ex) {}
    }
}
