package unnamed;

/**
 * The player resumed a media item.
 */
public class PlaybackEvent {
    public int downloadId;

    public PlaybackEvent(int downloadId) {
        this.downloadId = downloadId;
    }
}
