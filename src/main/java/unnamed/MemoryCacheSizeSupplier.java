/*
 * Supplies Fresco's bitmap memory cache limits. From API 21 the cache size is a fixed 30 MiB.
 * Below that, the size is derived from the device's per-app memory class. Every other limit is
 * left at Integer.MAX_VALUE.
 */
package unnamed;

import android.app.ActivityManager;
import android.os.Build;

import com.facebook.common.internal.Supplier;
import com.facebook.imagepipeline.cache.MemoryCacheParams;

@SuppressWarnings("WeakerAccess")
public final class MemoryCacheSizeSupplier implements Supplier {

    private ActivityManager activityManager;

    @Override
    public final Object get() {
        // Each call builds a fresh MemoryCacheParams.
        return this.getMemoryCacheParams();
    }

    public MemoryCacheSizeSupplier(ActivityManager activityManager) {
        this.activityManager = activityManager;
    }

    public final MemoryCacheParams getMemoryCacheParams() {
        return Build.VERSION.SDK_INT >= 21 ? new MemoryCacheParams(31457280, Integer.MAX_VALUE, Integer.MAX_VALUE, Integer.MAX_VALUE, Integer.MAX_VALUE) : new MemoryCacheParams(computeMemoryCacheSize(), Integer.MAX_VALUE, Integer.MAX_VALUE, Integer.MAX_VALUE, Integer.MAX_VALUE);
    }

    private int computeMemoryCacheSize() {
        int memoryClass = this.activityManager.getMemoryClass();
        // The memory class is in megabytes: 48 becomes 50331648 bytes.
        int maxSize = Math.min(memoryClass * 1024 * 1024, Integer.MAX_VALUE);
        // Below 32 MiB of heap the cache gets 4 MiB, and below 64 MiB it gets 6 MiB. Otherwise it
        // gets a third of the heap, so memory class 96 gives 32 MiB, except that API 9 and lower
        // get 8 MiB.
        if (maxSize < 33554432) {
            return 4194304;
        } else if (maxSize < 67108864) {
            return 6291456;
        } else {
            return Build.VERSION.SDK_INT <= 9 ? 8388608 : maxSize / 3;
        }
    }
}
