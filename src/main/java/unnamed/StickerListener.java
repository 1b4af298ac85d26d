/*
 * Receives a chosen sticker and changes in sticker search state.
 */
package unnamed;

public interface StickerListener {
    void onStickerSelected(Sticker sticker);
    void onSearchStateChanged(boolean isSeach);
}
