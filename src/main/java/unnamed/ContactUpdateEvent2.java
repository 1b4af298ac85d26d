package unnamed;

/**
 * A chat's row changed; key is the chat's key among the rows' typing timers (ConversationAdapter.getHandlers:
 * the chat id's low 32 bits, as ConversationCell keys them).
 */
public class ContactUpdateEvent2 {
    public long chatId;
    public int key;
    public boolean updateLast;

    public ContactUpdateEvent2(long chatId) {
        this.chatId = chatId;
        this.key = (int) chatId;
    }

    public ContactUpdateEvent2(long chatId, boolean updateLast) {
        this.chatId = chatId;
        this.key = (int) chatId;
        this.updateLast = updateLast;
    }
}
