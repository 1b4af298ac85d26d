/*
 * Final cache entry subtype with a mutable static integer slot identifier.
 */
package unnamed;

public final class LargeCacheEntry extends CacheEntry {
    public static int slotId = 2086234950;
}
