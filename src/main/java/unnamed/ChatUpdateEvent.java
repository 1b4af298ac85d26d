package unnamed;

/**
 * A chat's row must be updated.
 */
public class ChatUpdateEvent {
    public long chatId;
}
