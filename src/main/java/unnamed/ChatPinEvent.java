package unnamed;

/**
 * A chat's pinned message changed.
 */
public class ChatPinEvent {
    public long chatId;
}
