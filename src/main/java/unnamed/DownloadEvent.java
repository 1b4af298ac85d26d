package unnamed;

/**
 * A download's state changed.
 */
public class DownloadEvent {
    public DownloadTask download;
    public byte status;
    public long serverId;

    public DownloadEvent(DownloadTask download) {
        this.download = download;
    }

    public DownloadEvent(byte status, long serverId) {
        this.status = status;
        this.serverId = serverId;
    }
}
