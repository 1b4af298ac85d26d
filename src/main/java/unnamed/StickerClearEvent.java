package unnamed;

/**
 * The recent stickers were cleared.
 */
public class StickerClearEvent {
    public StickerClearEvent() {
    }
}
