package unnamed;

/**
 * A download failed because the device has no room left for the file (DownloadTask.toAppError).
 */
public class StorageFullException extends Exception {
    public StorageFullException(Throwable cause) {
        super(cause);
    }
}
