package unnamed;

/**
 * Uploads of files. generateId names an upload: its kind ("UserAvatar", "GroupAvatar",
 * "GalleryJob...") followed by the time, which is how UploadReceiver tells the kinds apart.
 */
public final class FileUploader {

    public static String generateId(String prefix) {
        return prefix + System.currentTimeMillis();
    }
}
