package unnamed;

/**
 * Moves a successful lookup onto the message executor. Errors go straight to the caller's callback
 * on the current thread.
 */
final class MessageManager$14$1 implements MessageListener {
    final MessageManager$14 owner;
    
    MessageManager$14$1(final MessageManager$14 owner) {
        this.owner = owner;
    }
    
    @Override
    public final void onError(final ChatMessage chatMessage) {
        if (this.owner.callback != null) {
            this.owner.callback.onError(chatMessage);
        }
    }
    
    @Override
    public final void onSuccess(final ChatMessage chatMessage) {
        MessageManager.getMessageExecutor().postDelayed(new MessageManager$14$1$1(this, chatMessage), 0L);
    }
}
