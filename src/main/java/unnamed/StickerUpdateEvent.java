package unnamed;

/**
 * The user's sticker packs changed.
 */
public class StickerUpdateEvent {
    public int position;
    public boolean success;
    public String message;
    public String key;
    public String itemId;
    public String action;

    public StickerUpdateEvent(int position, boolean success, String message) {
        this.position = position;
        this.success = success;
        this.message = message;
    }

    /** A pack that was added or removed (action ADD or REMOVE), named by key, which the market lists read as itemId. */
    public StickerUpdateEvent(int position, String key, String action) {
        this.position = position;
        this.key = key;
        this.itemId = key;
        this.success = true;
        this.action = action;
    }
}
