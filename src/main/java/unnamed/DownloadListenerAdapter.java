package unnamed;

/**
 * A DownloadListener that ignores every state; callers override the ones they follow. It also
 * hands the states on to the simpler on* hooks (bytes so far, then total bytes), which do nothing
 * unless overridden.
 */
public class DownloadListenerAdapter extends DownloadListener {
    @Override
    public void pending(DownloadTask task, int soFarBytes, int totalBytes) {
    }

    @Override
    public void started(DownloadTask task) {
    }

    @Override
    public void connected(DownloadTask task, String etag, boolean isContinue, int soFarBytes, int totalBytes) {
        if (isContinue)
            onResume(task, soFarBytes, totalBytes);
        else
            onStart(task, task.getPath() == null ? null : new java.io.File(task.getPath()).getName(), false, soFarBytes, totalBytes);
    }

    @Override
    public void progress(DownloadTask task, int soFarBytes, int totalBytes) {
        onProgress(task, soFarBytes, totalBytes);
    }

    @Override
    public void completed(DownloadTask task) {
        onComplete(task);
    }

    @Override
    public void paused(DownloadTask task, int soFarBytes, int totalBytes) {
        onCancel(task, soFarBytes, totalBytes);
    }

    @Override
    public void error(DownloadTask task, Throwable e) {
        onError(task, e);
    }

    public void onStart(DownloadTask task, String fileName, boolean resume, int soFarBytes, int totalBytes) {
    }

    public void onResume(DownloadTask task, int soFarBytes, int totalBytes) {
    }

    public void onProgress(DownloadTask task, int soFarBytes, int totalBytes) {
    }

    public void onComplete(DownloadTask task) {
    }

    public void onCancel(DownloadTask task, int soFarBytes, int totalBytes) {
    }

    public void onError(DownloadTask task, Throwable e) {
    }
}
