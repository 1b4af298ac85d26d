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

    public StickerUpdateEvent(int position, String key, String action) {
        this.position = position;
        this.key = key;
        this.action = action;
    }
}
