/*
 * Serializable holder for a file's path, MIME type, title and size.
 */
package unnamed;

import java.io.Serializable;

public final class FileAttachment implements Serializable {

    public String path;
    public String mimeType;
    public String title;
    public long size;
}
