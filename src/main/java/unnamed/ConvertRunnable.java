/*
 * Pairs a conversion task with its activity so TranscodeAvtivity.runConversion can run as a
 * Runnable, such as on its own thread. The public constructor ignores its byte argument.
 */
package unnamed;

import com.pelbenix.messenger.activity.TranscodeAvtivity;

public final class ConvertRunnable implements Runnable {
    final TranscodeAvtivity activity;
    private ConversionTask task;

    public ConvertRunnable(TranscodeAvtivity activity, ConversionTask task, byte ignored) {
        this(activity, task);
    }

    private ConvertRunnable(TranscodeAvtivity activity, ConversionTask task) {
        this.activity = activity;
        this.task = task;
    }

    @Override
    public final void run() {
        TranscodeAvtivity.runConversion(this.activity, this.task);
    }
}
