/*
 * Holds a main-thread Handler and one single-thread background executor shared across the app,
 * plus byte helpers used by ByteArrayResampler. Tasks submitted to the executor run one at a time,
 * in submission order.
 */
package unnamed;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class ThreadPools {
    private static final Handler mainHandler = new Handler(Looper.getMainLooper());
    private static final ExecutorService backgroundExecutor;

    public static final Handler getMainHandler() {
        return mainHandler;
    }

    public static final ExecutorService getBackgroundExecutor() {
        return backgroundExecutor;
    }

    /**
     * The result always has target's length and reuses target's array; an empty target gives a new
     * empty array, and extra bytes in other are dropped.
     */
    public static final byte[] mergeWithAbs(byte[] target, byte[] other) {
        if (target.length == 0) {
            return new byte[0];
        }
        else {
            int limit = target.length;


            for(int i = 0; i < limit; ++i) {
                byte value;
                // Positions covered by other take its byte unchanged; later positions keep
                // target's byte made non-negative. For example, target [0,0,0,0] with other [5,-3]
                // gives [5,-3,0,0].
                if (i >= 0 && i <= other.length - 1) {
                    value = other[i];
                } else {
                    value = absoluteByte(target[i]);
                }

                target[i] = value;
            }

            return target;
        }
    }

    public static final byte absoluteByte(byte value) {
        // -128 has no positive byte, so it maps to 127; every other value maps to its absolute
        // value, so -5 gives 5.
        return value == Byte.MIN_VALUE ? Byte.MAX_VALUE : (byte) (127 >= value && 0 <= value ? value : -value);
    }

    static {
        ExecutorService executor = Executors.newSingleThreadExecutor();
        backgroundExecutor = executor;
    }
}
