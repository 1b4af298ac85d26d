package unnamed;

/**
 * A new message arrived.
 */
public class NewMessageEvent {
    public NewMessageEvent() {
    }
}
