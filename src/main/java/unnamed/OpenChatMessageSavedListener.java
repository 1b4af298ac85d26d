/*
 * After an open-chat incoming message is saved, moves the rest of its handling to MessageManager's
 * executor as an OpenChatIncomingMessageTask. A failed save is ignored.
 */
package unnamed;

final class OpenChatMessageSavedListener implements MessageListener {
    final SaveIncomingMessageTask owner;
    
    OpenChatMessageSavedListener(final SaveIncomingMessageTask owner) {
        this.owner = owner;
    }
    
    @Override
    public final void onError(final ChatMessage chatMessage) {
    }
    
    @Override
    public final void onSuccess(final ChatMessage chatMessage) {
        MessageManager.getMessageExecutor().postDelayed(new OpenChatIncomingMessageTask(this, chatMessage), 0L);
    }
}
