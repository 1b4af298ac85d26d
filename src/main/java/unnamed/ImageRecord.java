/*
 * Abstract flagged image description that links a cache entry, a path string, dimensions and
 * quality.
 */
package unnamed;

public abstract class ImageRecord extends FlagHolder {
    public CacheEntry entry;
    public String path;
    public int width, height, quality;
}
