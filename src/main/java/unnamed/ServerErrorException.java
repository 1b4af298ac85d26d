package unnamed;

/**
 * A download failed because the server answered the download with an HTTP error (DownloadTask.toAppError).
 */
public class ServerErrorException extends Exception {
    public ServerErrorException(Throwable cause) {
        super(cause);
    }
}
