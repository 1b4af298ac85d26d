/*
 * Runs tasks for the TaskExecutor API: disk work goes to a two-thread pool, and main-thread work
 * is posted through a Handler on the main Looper that is created on first use.
 */
package unnamed;

import android.arch.core.executor.TaskExecutor;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.Nullable;
import android.support.annotation.RestrictTo;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

@RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
public final class DefaultTaskExecutor extends TaskExecutor {
    private ExecutorService diskExecutor = Executors.newFixedThreadPool(2);
    @Nullable
    private volatile Handler mainHandler;
    private final Object lock = new Object();

    @Override
    public final void executeOnDiskIO(Runnable task) {
        diskExecutor.execute(task);
    }

    @Override
    public final void postToMainThread(Runnable task) {
        // Double-checked locking: the volatile field lets most calls skip the lock, and the inner
        // check stops two threads from each creating a Handler.
        if (mainHandler == null) {
            synchronized (lock) {
                if (mainHandler == null) {
                    mainHandler = new Handler(Looper.getMainLooper());
                }
            }
        }
        mainHandler.post(task);
    }

    @Override
    public final boolean isMainThread() {
        // True only when the calling thread is the main Looper's thread.
        return Looper.getMainLooper().getThread() == Thread.currentThread();
    }
}
