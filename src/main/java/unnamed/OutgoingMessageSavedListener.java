/*
 * Receives the save result for SaveOutgoingMessageTask. Errors go straight to that task's
 * callback, while a success is posted as a ShowSavedMessageTask on MessageManager's executor,
 * which later calls onSuccess.
 */
package unnamed;

final class OutgoingMessageSavedListener implements MessageListener {
    final SaveOutgoingMessageTask owner;
    
    OutgoingMessageSavedListener(final SaveOutgoingMessageTask owner) {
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
        MessageManager.getMessageExecutor().postDelayed(new ShowSavedMessageTask(this, chatMessage), 0L);
    }
}
