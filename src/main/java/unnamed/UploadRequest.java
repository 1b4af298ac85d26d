/*
 * Serializable description of one upload, held by GalleryUploadJob.
 */
package unnamed;

import java.io.Serializable;

public final class UploadRequest implements Serializable {
    String id;
    String filePath;
    String type;
    String caption;
    boolean isAvatar = false;
}
