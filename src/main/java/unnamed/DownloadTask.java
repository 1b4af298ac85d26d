/*
 * Wraps a FileDownloader task, and every getter and setter forwards to it. Setters return this so
 * calls can be chained before start. setListener places an adapter between FileDownloader and a
 * DownloadListener. That adapter passes this wrapper in place of the library task and turns errors
 * into app exceptions through toAppError. A listener should be set before start so that no early
 * state is missed.
 */
package unnamed;

import com.liulishuo.filedownloader.BaseDownloadTask;
import com.liulishuo.filedownloader.FileDownloadListener;
import com.liulishuo.filedownloader.exception.FileDownloadGiveUpRetryException;
import com.liulishuo.filedownloader.exception.FileDownloadHttpException;
import com.liulishuo.filedownloader.exception.FileDownloadOutOfSpaceException;

import java.net.SocketTimeoutException;

/**
 * One file download, as SmsApp keeps them by id: a FileDownloader task whose states reach the
 * DownloadListener given to setListener, with this task and the app's own error kinds.
 */
public class DownloadTask {
    /**
     * This is the only state the class holds; two wrappers around the same task share its tag,
     * path and listener.
     */
    private final BaseDownloadTask task;

    public DownloadTask(BaseDownloadTask task) {
        this.task = task;
    }

    public int getId() {
        return task.getId();
    }

    public Object getTag() {
        return task.getTag();
    }

    public DownloadTask setTag(Object tag) {
        task.setTag(tag);
        return this;
    }

    public String getUrl() {
        return task.getUrl();
    }

    public String getPath() {
        return task.getPath();
    }

    public String getTargetPath() {
        return task.getTargetFilePath();
    }

    /** The downloaded file, as chat cells keep it (localUri is "file://" and this). */
    public String getFilePath() {
        return task.getTargetFilePath();
    }

    public long getCurrentBytes() {
        // These use long byte counts, so files over 2 GB do not overflow, unlike the int counts
        // that the listener callbacks carry.
        return task.getLargeFileSoFarBytes();
    }

    public long getTotalBytes() {
        return task.getLargeFileTotalBytes();
    }

    /** Bytes a second, in KB. */
    public Integer getSpeed() {
        return task.getSpeed();
    }

    public DownloadTask setPath(String path) {
        task.setPath(path);
        return this;
    }

    /** How many progress callbacks the whole download makes. */
    public DownloadTask setLimit(int progressCallbacks) {
        // For example, 100 gives about one progress callback for each percent downloaded.
        task.setCallbackProgressTimes(progressCallbacks);
        return this;
    }

    /** GalleryProfileDetailItemsFragment's name for setLimit. */
    public DownloadTask setMaxConnections(int progressCallbacks) {
        return setLimit(progressCallbacks);
    }

    public byte getStatus() {
        return task.getStatus();
    }

    /**
     * Returns FileDownloader's download id, the same value getId reports.
     */
    public int start() {
        return task.start();
    }

    /** null stops the callbacks. */
    public DownloadTask setListener(final DownloadListener listener) {
        // The library's own task argument t is ignored in every callback; listeners always get
        // DownloadTask.this.
        task.setListener(listener == null ? null : new FileDownloadListener() {
            @Override
            protected void pending(BaseDownloadTask t, int soFarBytes, int totalBytes) {
                listener.pending(DownloadTask.this, soFarBytes, totalBytes);
            }

            @Override
            protected void started(BaseDownloadTask t) {
                listener.started(DownloadTask.this);
            }

            @Override
            protected void connected(BaseDownloadTask t, String etag, boolean isContinue, int soFarBytes, int totalBytes) {
                listener.connected(DownloadTask.this, etag, isContinue, soFarBytes, totalBytes);
            }

            @Override
            protected void progress(BaseDownloadTask t, int soFarBytes, int totalBytes) {
                listener.progress(DownloadTask.this, soFarBytes, totalBytes);
            }

            @Override
            protected void completed(BaseDownloadTask t) {
                listener.completed(DownloadTask.this);
            }

            @Override
            protected void paused(BaseDownloadTask t, int soFarBytes, int totalBytes) {
                listener.paused(DownloadTask.this, soFarBytes, totalBytes);
            }

            @Override
            protected void error(BaseDownloadTask t, Throwable e) {
                // Only errors are translated; every other callback passes its arguments unchanged.
                listener.error(DownloadTask.this, toAppError(e));
            }

            @Override
            protected void warn(BaseDownloadTask t) {
            }
        });
        return this;
    }

    /** FileDownloader's failures as the kinds the app tells the user about; others pass as they are. */
    static Throwable toAppError(Throwable e) {
        // The checks run in order and the first match wins. For example, a SocketTimeoutException
        // becomes a TimeoutDownloadException wrapping it.
        if (e instanceof FileDownloadOutOfSpaceException) {
            return new StorageFullException(e);
        } else if (e instanceof FileDownloadHttpException) {
            return new ServerErrorException(e);
        } else if (e instanceof FileDownloadGiveUpRetryException) {
            return new InterruptedDownloadException(e);
        } else if (e instanceof SocketTimeoutException) {
            return new TimeoutDownloadException(e);
        }
        // Any other failure, such as a plain IOException, reaches the listener unchanged.
        return e;
    }
}
