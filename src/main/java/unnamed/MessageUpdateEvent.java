package unnamed;

/**
 * A message was updated after sending.
 */
public class MessageUpdateEvent {
    public ChatMessage message;

    public MessageUpdateEvent(ChatMessage message) {
        this.message = message;
    }
}
