package unnamed;

import android.content.Context;

import com.liulishuo.filedownloader.FileDownloader;

/**
 * The app's file downloads, set up once at start (the download engine's members come with the
 * media work).
 */
public final class CacheManager {
    private static CacheManager instance;

    public static synchronized void init(Context context) {
        FileDownloader.setup(context);
        instance = new CacheManager();
    }

    public static synchronized CacheManager getInstance() {
        return instance;
    }

    /** Pauses every running download; what each wrote so far stays (MainActivity, as it starts again or closes). */
    public static void flush() {
        FileDownloader.getImpl().pauseAll();
    }

    /** As flush and close, under the names the service chat calls as it leaves. */
    public static void clearCache() {
        flush();
    }

    public static void trimMemory() {
        close();
    }

    /** Lets the download service go once no download runs. */
    public static void close() {
        FileDownloader.getImpl().unBindServiceIfIdle();
    }

    /** A new download of url, not started yet. */
    public DownloadTask create(String url) {
        return new DownloadTask(FileDownloader.getImpl().create(url));
    }

    public void pause(int downloadId) {
        FileDownloader.getImpl().pause(downloadId);
    }

    /** GalleryProfileDetailItemsFragment's name for create. */
    public DownloadTask createTask(String url) {
        return create(url);
    }

    /** Stops the download; what it wrote so far stays. */
    public void cancel(int downloadId) {
        pause(downloadId);
    }

    /** The state of the download of that id to path (getStatus), as DownloadManager asks for it. */
    public int createTask(int downloadId, String path) {
        return getStatus(downloadId, path);
    }

    /** DownloadManager's name for cancel. */
    public void cancelDownload(int downloadId) {
        cancel(downloadId);
    }

    /** A deleted message's download stops (ChatAdapter). */
    public void remove(int downloadId) {
        cancel(downloadId);
    }

    /** DownloadManager's name for removeListener. */
    public void unregisterHolder(DownloadTaskHolder listener) {
        removeListener(listener);
    }

    /** Whether the download service is bound; until then statuses are not known. */
    public boolean isReady() {
        return FileDownloader.getImpl().isServiceConnected();
    }

    /** Binds the download service again; added listeners hear when it is ready. */
    public void reset() {
        FileDownloader.getImpl().bindService();
    }

    public void addListener(DownloadTaskHolder listener) {
        FileDownloader.getImpl().addServiceConnectListener(listener);
    }

    public void removeListener(DownloadTaskHolder listener) {
        FileDownloader.getImpl().removeServiceConnectListener(listener);
    }

    /** The download's state: 1 pending, 6 started, 2 connected, 3 running, -3 completed, -2 paused, -1 failed, 0 unknown. */
    public byte getStatus(int downloadId, String path) {
        return FileDownloader.getImpl().getStatus(downloadId, path);
    }

    /** Bytes written so far. */
    public long getDownloaded(int downloadId) {
        return FileDownloader.getImpl().getSoFar(downloadId);
    }

    /** The file's size in bytes, once known. */
    public long getTotal(int downloadId) {
        return FileDownloader.getImpl().getTotal(downloadId);
    }

    /** Makes sure the media directory the downloads go to exists. */
    public void load() {
        FileUtils.createDirectory(FileUtils.getRootPath());
    }
}
