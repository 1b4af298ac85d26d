/*
 * Picks a cache directory. It uses the app's folder under Android/data on external storage when
 * storage is mounted and write permission is granted; otherwise it uses the Context's internal
 * cache directory. The external folder is created on first use, together with a .nomedia marker
 * file.
 */
package unnamed;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Environment;

import java.io.File;
import java.io.IOException;

public final class CacheDirectoryResolver {

    /**
     * Returns the most appropriate cache directory.
     */
    public static File getCacheDirectory(Context context) {

        File cacheDir = null;

        // Both the mount state and the permission must pass before external storage is touched.
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState()) && hasWriteStoragePermission(context)) {
            cacheDir = getExternalCacheDirectory(context);
        }

        // Reached when external storage is unavailable, permission is missing, or the folder could
        // not be created.
        if (cacheDir == null) {
            cacheDir = context.getCacheDir();
        }
        return cacheDir;
    }

    private static File getExternalCacheDirectory(Context context) {

        File dataDir = new File(new File(Environment.getExternalStorageDirectory(), "Android"), "data");
        File appCacheDir = new File(new File(dataDir, context.getPackageName()), "cache");

        if (!appCacheDir.exists()) {
            // A failed mkdirs returns null, which makes getCacheDirectory fall back to the
            // internal cache.
            if (!appCacheDir.mkdirs()) {
                return null;
            }
            try {
                // The .nomedia marker is only written when the folder is first created; a failure
                // to write it is ignored and the folder is still returned.
                new File(appCacheDir, ".nomedia").createNewFile();
            } catch (IOException ignored) {
            }
        }
        return appCacheDir;
    }

    private static boolean hasWriteStoragePermission(Context context) {
        int perm = context.checkCallingOrSelfPermission("android.permission.WRITE_EXTERNAL_STORAGE");
        return perm == PackageManager.PERMISSION_GRANTED;
    }
}
