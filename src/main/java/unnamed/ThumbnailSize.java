package unnamed;

import java.io.Serializable;

/**
 * Height and width are kept as strings and are not parsed here.
 */
public final class ThumbnailSize implements Serializable {
    public String height;
    public String width;
    // The server's "thumbnail" object (GalleryUtils.parseThumbnail): preview and full-size picture URLs.
    public String small;
    public String large;
}
