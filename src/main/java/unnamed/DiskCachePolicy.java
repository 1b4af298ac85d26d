package unnamed;

import com.facebook.imagepipeline.request.ImageRequest;

/**
 * Which of Fresco's two disk caches an image request goes to (ImageOptions.setDiskCache): stickers keep to the
 * small-image cache.
 */
public enum DiskCachePolicy {
    STICKERS(ImageRequest.CacheChoice.SMALL);

    final ImageRequest.CacheChoice cacheChoice;

    DiskCachePolicy(ImageRequest.CacheChoice cacheChoice) {
        this.cacheChoice = cacheChoice;
    }
}
