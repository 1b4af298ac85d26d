package unnamed;

/**
 * The player started a media item.
 */
public class MediaEvent {
    public int downloadId;

    public MediaEvent(int downloadId) {
        this.downloadId = downloadId;
    }
}
