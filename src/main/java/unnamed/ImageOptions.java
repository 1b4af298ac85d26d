package unnamed;

/**
 * Hierarchy settings handed to an image request with setOptions: apply takes the builder whose
 * placeholder, scaling and rounding the loaded view gets.
 */
public final class ImageOptions {
    HierarchyBuilder hierarchy;

    public final ImageOptions apply(HierarchyBuilder hierarchy) {
        this.hierarchy = hierarchy;
        return this;
    }

    DiskCachePolicy diskCache;

    public final ImageOptions setDiskCache(DiskCachePolicy diskCache) {
        this.diskCache = diskCache;
        return this;
    }
}
