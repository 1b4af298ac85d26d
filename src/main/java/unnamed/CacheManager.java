package unnamed;

import android.content.Context;

/**
 * The app's file downloads, set up once at start (the download engine's members come with the
 * media work).
 */
public final class CacheManager {
    private static CacheManager instance;

    public static synchronized void init(Context context) {
        instance = new CacheManager();
    }

    public static synchronized CacheManager getInstance() {
        return instance;
    }

    /** Makes sure the media directory the downloads go to exists. */
    public void load() {
        FileUtils.createDirectory(FileUtils.getRootPath());
    }
}
