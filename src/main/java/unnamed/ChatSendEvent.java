package unnamed;

/**
 * Asks the open screen to resolve a tapped link.
 */
public class ChatSendEvent {
    public String content;

    public ChatSendEvent(String content) {
        this.content = content;
    }
}
