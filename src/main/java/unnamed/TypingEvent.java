package unnamed;

/**
 * A member is typing in a chat.
 */
public class TypingEvent {
    public long groupId;
    public String text;
    public int userId;
}
