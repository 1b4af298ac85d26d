package unnamed;

/**
 * A sticker link was tapped.
 */
public class StickerLinkEvent {
    public String stickerPathId;

    public StickerLinkEvent(String stickerPathId) {
        this.stickerPathId = stickerPathId;
    }
}
