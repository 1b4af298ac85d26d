/*
 * Final cache entry subtype with a mutable static integer tag identifier.
 */
package unnamed;

public final class SmallCacheEntry extends CacheEntry {
    public static int tagId = 1406570614;
}
