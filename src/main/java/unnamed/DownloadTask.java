package unnamed;

/**
 * One file download, as SmsApp keeps them by id (its members come with the download engine).
 */
public class DownloadTask {
}
