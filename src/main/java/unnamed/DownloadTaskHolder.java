package unnamed;

import com.liulishuo.filedownloader.FileDownloadConnectListener;

/**
 * Hears when the download service is bound (onReady) or lost (onCancelled); CacheManager.addListener
 * registers it.
 */
public abstract class DownloadTaskHolder extends FileDownloadConnectListener {
    public abstract void onReady();

    public abstract void onCancelled();

    @Override
    public void connected() {
        onReady();
    }

    @Override
    public void disconnected() {
        onCancelled();
    }
}
