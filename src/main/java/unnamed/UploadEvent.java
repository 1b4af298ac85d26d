package unnamed;

import net.gotev.uploadservice.UploadInfo;

/**
 * Progress and result of an upload. tag is the upload id; type is -1 not signed, 0 in progress, 1 failed, 2 done, 3 cancelled.
 */
public class UploadEvent {
    public String tag;
    public String uploadId;
    public int type;
    public float progress;
    public UploadInfo info;
    public String msgType;
    public Exception error;
    public String response;
    public String filePath;
    public String payload;
    public boolean typeChanged;
    public MediaItem2 mediaItem;
    public boolean completed;
    public String messageId;
    public String path;
    public String json;
    public boolean changed;
    public boolean silent;

    public UploadEvent() {
    }

    public UploadEvent(String tag) {
        this.tag = tag;
        this.uploadId = tag;
    }
}
