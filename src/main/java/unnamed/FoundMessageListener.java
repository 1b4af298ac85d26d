/*
 * Forwards the filtered server result to FindMessageTask's listener, which it reaches through the
 * owner chain. Errors are always passed on. A success is passed on only while the task's group is
 * still the open one, so switching chats drops it.
 */
package unnamed;

final class FoundMessageListener implements MessageListener {
    final FindMessageServerCallback owner;
    
    FoundMessageListener(final FindMessageServerCallback owner) {
        this.owner = owner;
    }
    
    @Override
    public final void onError(final ChatMessage chatMessage) {
        if (this.owner.owner.listener != null) {
            this.owner.owner.listener.onError(chatMessage);
        }
    }
    
    @Override
    public final void onSuccess(final ChatMessage chatMessage) {
        EventLogger.logEvent("loadMessage", "send server list");
        if (ChatroomManager.getCurrentGroupId() == this.owner.owner.groupId && this.owner.owner.listener != null) {
            this.owner.owner.listener.onSuccess(chatMessage);
        }
    }
}
