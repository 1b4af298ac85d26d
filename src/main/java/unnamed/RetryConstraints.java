/*
 * Holds two shared immutable constraints, retry and no retry, plus a factory for a retry after a
 * delay.
 */
package unnamed;

import com.birbit.android.jobqueue.RetryConstraint;

public final class RetryConstraints extends RetryConstraint {
    public static final RetryConstraint NO_RETRY = new ImmutableRetryConstraint(false);
    public static final RetryConstraint RETRY = new ImmutableRetryConstraint(true);

    public static RetryConstraint retryAfter(long delayInMs) {
        // A fresh mutable constraint is used because the immutable subclass throws on
        // setNewDelayInMs.
        RetryConstraint retryConstraint = new RetryConstraint(true);
        retryConstraint.setNewDelayInMs(Long.valueOf(delayInMs));
        return retryConstraint;
    }

    protected RetryConstraints() {
        super(false);
    }
}
