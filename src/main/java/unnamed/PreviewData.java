package unnamed;

/**
 * A link preview as stored (MessageDatabase.save): the link and what its page gave (DraftSaver).
 */
public class PreviewData {
    public final String url;
    public final DraftSaver preview;

    public PreviewData(String url, DraftSaver preview) {
        this.url = url;
        this.preview = preview;
    }
}
