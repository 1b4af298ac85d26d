package unnamed;

/**
 * Told what a tap on a ProgressPercent download button asks for, by the state it shows: open
 * the downloaded file, retry a failed download, start a download, or cancel and delete the one
 * running.
 */
public interface ProgressListener {
    void onOpen();

    void onRetry();

    void onDownload();

    void onDelete();

    /** The button shows a running download. */
    default void onDownloadingClick() {
        onDelete();
    }

    /** The button shows nothing downloaded. */
    default void onCancelDownloadClick() {
        onDownload();
    }

    default void onDownloadedClick() {
        onOpen();
    }

    default void onFailDownloadClick() {
        onRetry();
    }
}
