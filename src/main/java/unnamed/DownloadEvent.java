package unnamed;

/**
 * A download's state changed.
 */
public class DownloadEvent {
    public DownloadTask download;
    public byte status;
    public long serverId;

    /** The task's state when it changed (FileDownloader's: 1 pending, 6 started, 3 progress, -3 completed, ...). */
    public DownloadEvent(DownloadTask download) {
        this.download = download;
        this.status = download.getStatus();
    }

    public DownloadEvent(byte status, long serverId) {
        this.status = status;
        this.serverId = serverId;
    }
}
