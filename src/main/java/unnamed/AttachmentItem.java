package unnamed;

import java.io.Serializable;

/**
 * A picked file handed to PhotoPickerFragment (in the "photosArray" bundle): its path, content uri,
 * resolved file path and MIME type, and the gallery fields of a photo (album, image id, date,
 * orientation, selection).
 */
public class AttachmentItem implements Serializable {
    public String path;
    public String uri;
    public String file;
    public String mimeType;
    public int albumId;
    public int imageId;
    public long dateTaken;
    public int orientation;
    public boolean selected;
}
