/*
 * A persistent job with priority 1 and the tag "JobReciveMessage" that needs no network and, when
 * run, hands a received message text and chat id to MessageProcessor.
 */
package unnamed;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.birbit.android.jobqueue.Job;
import com.birbit.android.jobqueue.Params;
import com.birbit.android.jobqueue.RetryConstraint;

public final class ReceiveMessageJob extends Job {
    private String chatId;
    private String messageText;

    public ReceiveMessageJob(String messageText, String chatId) {
        super(new Params(1).setPersistent(true).setRequiresNetwork(false).addTags("JobReciveMessage"));
        this.chatId = chatId;
        this.messageText = messageText;
    }

    @Override
    public final void onAdded() {
    }

    @Override
    public final void onRun() {
        // The work happens in the MessageProcessor constructor call, and the instance is not kept.
        new MessageProcessor(this.messageText, this.chatId);
    }

    @Override
    public final void onCancel(int cancelReason, @Nullable Throwable throwable) {
    }

    @Override
    public final RetryConstraint shouldReRunOnThrowable(@NonNull Throwable throwable, int runCount, int maxRunCount) {
        // Any throwable leads to a retry, using exponential backoff from a 1000 ms base that grows
        // with runCount.
        return RetryConstraint.createExponentialBackoff(runCount, 1000);
    }
}
