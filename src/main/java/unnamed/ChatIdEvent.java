package unnamed;

/**
 * A chat's row must be redrawn.
 */
public class ChatIdEvent {
    public long chatId;
}
