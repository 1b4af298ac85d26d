package unnamed;

/** What the emoji keyboard (EmojiView) tells the sticker panel: a key, an emoji, or "clear recent". */
public interface StickerPanelCallback {
    /** The delete key; true when the keyboard should close. */
    boolean onDismissRequested();

    /** An emoji was tapped. */
    void onStickerSelected(String stickerName);

    /** The user asked to clear the recent emoji. */
    void onClearClicked();
}
