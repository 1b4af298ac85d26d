package unnamed;

import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

/**
 * Counts the failed connection attempts and schedules the next one after 1 s, 2 s, 4 s, ... up to 64 s. stop()
 * cancels an attempt that is still waiting.
 */
public final class RetryPolicy {
    private int failures;
    private ScheduledFuture<?> pending;

    public synchronized void reset() {
        failures = 0;
    }

    public synchronized void recordFailure() {
        failures++;
    }

    public synchronized void stop() {
        if (pending != null) {
            pending.cancel(false);
            pending = null;
        }
    }

    public synchronized void schedule(ScheduledExecutorService executor, Runnable attempt) {
        stop();
        pending = executor.schedule(attempt, 1000L << Math.min(Math.max(failures - 1, 0), 6), TimeUnit.MILLISECONDS);
    }
}
