package unnamed;

/**
 * A chat's row changed; key names its pending list update.
 */
public class ContactUpdateEvent2 {
    public long chatId;
    public Long key;
    public boolean updateLast;

    public ContactUpdateEvent2(long chatId) {
        this.chatId = chatId;
        this.key = chatId;
    }

    public ContactUpdateEvent2(long chatId, boolean updateLast) {
        this.chatId = chatId;
        this.key = chatId;
        this.updateLast = updateLast;
    }
}
