package unnamed;

/**
 * The player paused a media item.
 */
public class MediaStateEvent {
    public int downloadId;

    public MediaStateEvent(int downloadId) {
        this.downloadId = downloadId;
    }
}
