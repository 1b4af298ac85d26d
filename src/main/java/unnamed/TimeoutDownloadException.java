package unnamed;

/**
 * A download failed because the server stopped answering the download (DownloadTask.toAppError).
 */
public class TimeoutDownloadException extends Exception {
    public TimeoutDownloadException(Throwable cause) {
        super(cause);
    }
}
