package unnamed;

import java.io.Serializable;

/**
 * Tags of an audio message, read from its data ({duration, filesize, tags{filename, artist, cover, title}}).
 */
public final class AudioItem implements Serializable {
    public String duration;
    public String fileSize;
    public String fileName;
    public String artist;
    public String cover;
    public String title;
    /** A file picked on the device (AudioSelectActivity): its media id, file path and album. */
    public long id;
    public String path;
    public String album;
}
