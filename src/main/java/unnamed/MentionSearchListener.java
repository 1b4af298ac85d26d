package unnamed;

/**
 * Receives the caption that PhotoViewerCaptionEnterView hands back when its editor closes.
 */
public interface MentionSearchListener {
    void onTextChanged(CharSequence text);
}
