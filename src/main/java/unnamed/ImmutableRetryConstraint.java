/*
 * A retry decision fixed at construction whose retry, delay and priority setters all throw
 * IllegalStateException, so one instance can be shared without being changed.
 */
package unnamed;

import com.birbit.android.jobqueue.RetryConstraint;

final class ImmutableRetryConstraint extends RetryConstraint {
    public ImmutableRetryConstraint(boolean retry) {
        super(retry);
    }

    /**
     * Rejecting every setter keeps shared constants such as RetryConstraints.NO_RETRY from being
     * altered by any single job.
     */
    @Override
    public final void setRetry(boolean retry) {
        throw new IllegalStateException("This object is immutable. Create a new one using the constructor.");
    }

    @Override
    public final void setNewDelayInMs(Long newDelayInMs) {
        throw new IllegalStateException("This object is immutable. Create a new one using the constructor.");
    }

    @Override
    public final void setNewPriority(Integer newPriority) {
        throw new IllegalStateException("This object is immutable. Create a new one using the constructor.");
    }
}
