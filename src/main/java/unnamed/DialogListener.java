package unnamed;

/** The two answers of the recorded-voice panel (StickerPanel). */
public interface DialogListener {
    void onCancel();

    void onSend();
}
