/*
 * Serializable record for one media item, with its display data and upload state, which
 * toContentValues turns into a database row.
 */
package unnamed;

import android.content.ContentValues;

import java.io.Serializable;

public final class MediaItem2 implements Serializable {

    public String id;
    public long date;
    public String type;
    public String caption;
    public String path;
    public int likes;
    public long userId;
    public boolean liked;
    public String thumbnails;
    public String url;
    public String filename;
    public ThumbnailSize state;
    public String isAvatar;
    public int downloadId;
    public String uploadId;
    // Upload state shown in the gallery grid (GalleryFragment): progress of a running upload, and 0 running, 1 failed, 2 done.
    public float progress;
    public int uploadState;

    public float ratio;
    public int width;
    public int height;
    public int duration;

    /**
     * Writes 16 columns under snake_case keys, with id going to "_id"; state, caption aside, the
     * fields state, progress, uploadState, ratio and duration are left out.
     */
    public final ContentValues toContentValues() {
        ContentValues cv = new ContentValues();
        cv.put("_id", this.id);
        cv.put("user_id", this.userId);
        cv.put("path", this.path);
        cv.put("type", this.type);
        cv.put("caption", this.caption);
        cv.put("is_avatar", this.isAvatar);
        cv.put("likes", this.likes);
        cv.put("date", this.date);
        cv.put("thumbnails", this.thumbnails);
        // The boolean is stored as 1 or 0, so a true liked becomes 1.
        cv.put("liked", this.liked ? 1 : 0);
        cv.put("url", this.url);
        cv.put("filename", this.filename);
        cv.put("download_id", this.downloadId);
        cv.put("upload_id", this.uploadId);
        cv.put("width", this.width);
        cv.put("height", this.height);
        return cv;
    }
}
