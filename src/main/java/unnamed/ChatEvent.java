package unnamed;

/**
 * A media message's transfer state changed.
 */
public class ChatEvent {
    public long chatId;
    public int id;
    public int state;

    public ChatEvent(long chatId, int id, int state) {
        this.chatId = chatId;
        this.id = id;
        this.state = state;
    }
}
