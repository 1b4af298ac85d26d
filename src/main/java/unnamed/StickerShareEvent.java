package unnamed;

/**
 * A sticker is to be sent.
 */
public class StickerShareEvent {
    public String stickerName;

    public StickerShareEvent(String stickerName) {
        this.stickerName = stickerName;
    }
}
