package unnamed;

/**
 * Hands the saved message to the message executor. Save errors are ignored.
 */
final class MessageManager$15$1 implements MessageListener {
    final MessageManager$15 owner;
    
    MessageManager$15$1(final MessageManager$15 owner) {
        this.owner = owner;
    }
    
    @Override
    public final void onError(final ChatMessage chatMessage) {
    }
    
    @Override
    public final void onSuccess(final ChatMessage chatMessage) {
        MessageManager.getMessageExecutor().postDelayed(new MessageManager$15$1$1(this, chatMessage), 0L);
    }
}
