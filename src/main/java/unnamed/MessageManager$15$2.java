package unnamed;

/**
 * After saving a message for a chat that is not open, this refreshes the chat row. The last
 * argument is true when the current user sent it.
 */
final class MessageManager$15$2 implements MessageListener {
    final MessageManager$15 owner;
    
    MessageManager$15$2(final MessageManager$15 owner) {
        this.owner = owner;
    }
    
    @Override
    public final void onError(final ChatMessage chatMessage) {
    }
    
    @Override
    public final void onSuccess(final ChatMessage chatMessage) {
        try {
            ChatroomManager.queueMessageUpdate(chatMessage.groupId, this.owner.message, ContactController.getInstance().getMyContact().userId == chatMessage.messageSender.id);
        }
        catch (Exception ex) {}
    }
}
