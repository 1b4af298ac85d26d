package unnamed;

import com.pelbenix.messenger.app.SmsApp;

import net.gotev.uploadservice.MultipartUploadRequest;

/**
 * Uploads of files. generateId names an upload: its kind ("UserAvatar", "GroupAvatar",
 * "GalleryJob...") followed by the time, which is how UploadReceiver tells the kinds apart.
 * An instance is one multipart upload to a signed url; its request takes a delegate before upload starts it.
 */
public final class FileUploader {
    public MultipartUploadRequest request;

    public FileUploader(String url) {
        try {
            request = new MultipartUploadRequest(SmsApp.appContext, url);
        } catch (Exception e) {
            AppUtils.reportErrorDelayed(e);
        }
    }

    private FileUploader(String url, String uploadId) {
        try {
            request = new MultipartUploadRequest(SmsApp.appContext, uploadId, url);
        } catch (Exception e) {
            AppUtils.reportErrorDelayed(e);
        }
    }

    /** An upload whose progress and result arrive as upload broadcasts under uploadId. */
    public static FileUploader create(String url, String uploadId) {
        return new FileUploader(url, uploadId);
    }

    /** Sends the file at path as the multipart field key. */
    public void upload(String key, String path) {
        try {
            request.addFileToUpload(path, key).startUpload();
        } catch (Exception e) {
            AppUtils.reportErrorDelayed(e);
        }
    }

    private static long lastId;

    /** The time in ms, or one more than the last id given when two are asked for within one ms: ids never repeat. */
    public static synchronized String generateId(String prefix) {
        lastId = Math.max(System.currentTimeMillis(), lastId + 1);
        return prefix + lastId;
    }
}
