package unnamed;

/**
 * A sticker was picked.
 */
public class StickerSelectEvent {
    public String stickerName;

    public StickerSelectEvent(String stickerName) {
        this.stickerName = stickerName;
    }
}
