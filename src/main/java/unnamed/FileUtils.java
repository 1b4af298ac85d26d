package unnamed;

import com.pelbenix.messenger.app.SmsApp;

import java.io.File;

/**
 * Where media files live: everything under SmsApp.mediaDirectory, and the paths the downloads use.
 */
public final class FileUtils {
    private FileUtils() {
    }

    public static void createDirectory(String path) {
        new File(path).mkdirs();
    }

    /** The media directory, ending with a separator. */
    public static String getRootPath() {
        return SmsApp.mediaDirectory;
    }

    /** A file path from a "file://" uri; any other string is taken as a path already. */
    public static String convertPath(String uri) {
        return uri != null && uri.startsWith("file://") ? uri.substring("file://".length()) : uri;
    }

    /** The file a download writes until it is complete. */
    public static String getCachePath(String path) {
        return path + ".temp";
    }

    /** The id CacheManager gives the download of url into path. */
    public static int getDownloadId(String url, String path) {
        return (url + File.pathSeparator + path).hashCode();
    }
}
