/*
 * Reduces a byte sequence to a fixed number of averaged magnitudes. resample does the work
 * synchronously. resampleAsync runs it on the shared single background thread from ThreadPools and
 * delivers the result to the callback on the main thread.
 */
package unnamed;

import kotlin.jvm.functions.Function1;
import kotlin.Unit;

public final class ByteArrayResampler {
    public static final ByteArrayResampler INSTANCE = new ByteArrayResampler();

    private ByteArrayResampler() {
    }

    /**
     * The work waits behind any earlier tasks on the single background thread, and the callback
     * always runs through the main-thread Handler.
     */
    public static void resampleAsync(final byte[] input, final int targetSize, final Function1<? super byte[], Unit> callback) {
        ThreadPools.getBackgroundExecutor().submit((Runnable)(new Runnable() {
            public final void run() {
                final byte[] output = ByteArrayResampler.INSTANCE.resample(input, targetSize);
                ThreadPools.getMainHandler().post((Runnable)(new Runnable() {
                    public final void run() {
                        callback.invoke(output);
                    }
                }));
            }
        }));
    }

    public static byte[] resample(byte[] input, int targetSize) {
        byte[] output = new byte[targetSize];
        // The stride through the input is a tenth of the input-to-output ratio, but at least 1:
        // 10000 bytes into 100 slots gives floor(100/10) = 10, so every tenth byte is sampled. The
        // integer division throws ArithmeticException when targetSize is 0.
        int bucketSize = (int)Math.max(Math.floor((double)(input.length / targetSize) / (double)10), (double)1);
        // Input no longer than the target is copied unchanged into the front of output, and the
        // remaining slots stay 0.
        if (targetSize >= input.length) {
            output = ThreadPools.mergeWithAbs(output, input);
        } else {
            if (bucketSize <= 0) {
                throw new IllegalArgumentException("Step must be positive, was: " + bucketSize + ".");
            }
            float count = 0.0F;
            float sumBucket = 0.0F;
            int outputIndex = 0;

            // walks 0..input.length (exclusive) in steps of bucketSize
            for (int index = 0; index < input.length; index += bucketSize) {
                // Maps the input position proportionally to its output slot, using long arithmetic
                // so targetSize * index cannot overflow int: with 10000 inputs and 100 slots,
                // index 250 lands in slot 2.
                int nextOutputIndex = (int)(((long)targetSize * (long)index) / (long)input.length);
                // A sample in the same slot is added to the running sum; a sample in a new slot
                // first writes the mean of the previous slot, then starts a fresh sum with itself.
                if (outputIndex == nextOutputIndex) {
                    ++count;
                    sumBucket += (float) ThreadPools.absoluteByte(input[index]);
                } else {
                    // Magnitudes lie in 0..127, so their mean fits a byte unchanged.
                    output[outputIndex] = (byte) (int) (sumBucket / count);
                    outputIndex = nextOutputIndex;
                    count = 1.0F;
                    sumBucket = (float) ThreadPools.absoluteByte(input[index]);
                }
            }
            // Flushes the last slot, which the loop itself never writes.
            output[outputIndex] = (byte) (int) (sumBucket / count);
        }
        return output;
    }
}
