/*
 * Shows a just-saved outgoing message and reports it. The message is added to MessageManager's
 * loaded list only when the SaveOutgoingMessageTask's message belongs to the open group and has a
 * positive local id. Either way, that task's callback then gets the saved message.
 */
package unnamed;

final class ShowSavedMessageTask implements Runnable {
    final OutgoingMessageSavedListener owner;
    final ChatMessage message;
    
    ShowSavedMessageTask(final OutgoingMessageSavedListener owner, final ChatMessage message) {
        this.owner = owner;
        this.message = message;
    }
    
    @Override
    public final void run() {
        // The check reads the owner task's message, while the saved message passed in is the one
        // added.
        if (this.owner.owner.message.groupId == ChatroomManager.getCurrentGroupId() && this.owner.owner.message.localId > 0L) {
            new StringBuilder("groupId=").append(this.message.groupId).append("     localId=").append(this.message.localId).append("      serverId=").append(this.message.serverId);
            new StringBuilder("(4) data=").append(this.message.data);
            MessageManager.addMessage(this.message);
            if (this.message.localId > 0L && "msgText".equalsIgnoreCase(this.message.type)) {
                ChatroomManager.getCurrentGroupId();
            }
        }
        if (this.owner.owner.callback != null) {
            this.owner.owner.callback.onSuccess(this.message);
        }
    }
}
