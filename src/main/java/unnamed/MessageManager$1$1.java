package unnamed;

import java.util.List;

/**
 * Receives the server's message list and runs it through the deleted-message filter.
 */
final class MessageManager$1$1 implements MessageListCallback {
    final MessageManager$1 owner;
    
    MessageManager$1$1(final MessageManager$1 owner) {
        this.owner = owner;
    }
    
    @Override
    public final void onMessagesLoaded(final List<ChatMessage> list) {
        try {
            MessageManager.filterDeletedMessages(list, new MessageManager$1$1$1(this));
        }
        catch (Exception ex) {
            // A failure is only printed, and the listener gets no callback.
            ex.printStackTrace();
        }
    }
}
