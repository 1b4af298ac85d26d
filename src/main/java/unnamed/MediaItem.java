package unnamed;

import android.graphics.Bitmap;

import java.util.ArrayList;

/**
 * One photo or video of the picker: where it is in the media store, and the caption, edits and
 * drawn frames the user gives it before it is sent.
 */
public class MediaItem {
    public int albumId;
    public int bucketId;
    public int imageId;
    public long dateTaken;
    public String path;
    public int orientation;
    public boolean isVideo;
    public String caption;
    public String imagePath;
    public String thumbPath;
    public boolean isCropped;
    public boolean isPainted;
    public boolean isFiltered;
    public MediaInfo editedInfo;
    public int ttl;
    /** The frames drawn on the photo; the editor adds them as editedFrames, the picker sends them as stickers. */
    public final ArrayList<Bitmap> stickers = new ArrayList<>();
    public final ArrayList<Bitmap> editedFrames = stickers;

    public MediaItem(int albumId, int imageId, long dateTaken, String path, int orientation, boolean isVideo) {
        this.albumId = albumId;
        this.bucketId = albumId;
        this.imageId = imageId;
        this.dateTaken = dateTaken;
        this.path = path;
        this.orientation = orientation;
        this.isVideo = isVideo;
    }

    /** Drops the caption and every edit, as when the item is deselected. */
    public void reset() {
        caption = null;
        imagePath = null;
        thumbPath = null;
        isCropped = false;
        isPainted = false;
        isFiltered = false;
        editedInfo = null;
        ttl = 0;
        stickers.clear();
    }
}
