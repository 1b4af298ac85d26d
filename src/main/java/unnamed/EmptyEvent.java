package unnamed;

/**
 * The player finished a media item.
 */
public class EmptyEvent {
    public int downloadId;

    public EmptyEvent(int downloadId) {
        this.downloadId = downloadId;
    }
}
