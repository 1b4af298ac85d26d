package unnamed;

/**
 * This user left a chat.
 */
public class LeaveChatEvent {
    public long chatId;

    public LeaveChatEvent(long chatId) {
        this.chatId = chatId;
    }
}
