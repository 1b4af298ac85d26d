package unnamed;

/**
 * The player stopped a media item.
 */
public class MediaStopEvent {
    public int downloadId;

    public MediaStopEvent(int downloadId) {
        this.downloadId = downloadId;
    }
}
