/*
 * Subclasses receive each state change of one DownloadTask, with the task passed as the wrapper
 * rather than FileDownloader's own task.
 */
package unnamed;

/**
 * The states of one DownloadTask, in the order FileDownloader reports them.
 */
public abstract class DownloadListener {
    public abstract void pending(DownloadTask task, int soFarBytes, int totalBytes);

    public abstract void started(DownloadTask task);

    /**
     * isContinue is true when the download resumes from bytes already saved;
     * DownloadListenerAdapter routes that case to onResume.
     */
    public abstract void connected(DownloadTask task, String etag, boolean isContinue, int soFarBytes, int totalBytes);

    public abstract void progress(DownloadTask task, int soFarBytes, int totalBytes);

    public abstract void completed(DownloadTask task);

    public abstract void paused(DownloadTask task, int soFarBytes, int totalBytes);

    /**
     * e has already been through DownloadTask.toAppError, so it may be one of the app's own
     * exception kinds.
     */
    public abstract void error(DownloadTask task, Throwable e);
}
