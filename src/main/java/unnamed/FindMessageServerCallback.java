/*
 * Receives the list that FindMessageTask loaded from the server and passes it through
 * MessageManager.filterDeletedMessages; the outcome reaches the task's listener through
 * FoundMessageListener.
 */
package unnamed;

import java.util.List;

final class FindMessageServerCallback implements MessageListCallback {
    final FindMessageTask owner;
    
    FindMessageServerCallback(final FindMessageTask owner) {
        this.owner = owner;
    }
    
    @Override
    public final void onMessagesLoaded(final List<ChatMessage> list) {
        try {
            MessageManager.filterDeletedMessages(list, new FoundMessageListener(this));
        }
        catch (Exception ex) {
            ex.printStackTrace();
        }
    }
}
