/*
 * Persists a status change through updateMessageStatus, using the message id and status held by
 * the UpdateMessageStatusTask that posted it.
 */
package unnamed;

import com.pelbenix.messenger.app.SmsApp;

final class MessageStatusFollowUpTask implements Runnable {
    final UpdateMessageStatusTask task;

    MessageStatusFollowUpTask(UpdateMessageStatusTask task) {
        this.task = task;
    }

    @Override
    public final void run() {
        SmsApp.dataManager.updateMessageStatus(task.messageId, task.status);
    }
}
