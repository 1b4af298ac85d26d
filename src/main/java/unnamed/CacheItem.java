package unnamed;

/**
 * One media folder row of the storage screen: its title, the bytes it holds and whether it is
 * checked for clearing.
 */
public final class CacheItem {
    public String title;
    public long size;
    public boolean checked;

    public CacheItem(String title, long size) {
        this.title = title;
        this.size = size;
    }
}
