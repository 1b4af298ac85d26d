package unnamed;

/**
 * A download failed because the download was given up part way (DownloadTask.toAppError).
 */
public class InterruptedDownloadException extends Exception {
    public InterruptedDownloadException(Throwable cause) {
        super(cause);
    }
}
