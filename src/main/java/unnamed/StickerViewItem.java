package unnamed;

import org.json.JSONObject;

/**
 * Plain holder whose fields stay null or false until callers fill them.
 */
public final class StickerViewItem {
    public boolean isAnimated;
    public String path;
    public String label;
    public JSONObject options;
    /** The sticker as sent in a msgSticker message. */
    public JSONObject json;
    public boolean animated;
    public String thumbUrl;
    public String fullUrl;
}
