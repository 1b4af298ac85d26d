/*
 * Persists a like count through updateLikeCount, reading group id, server id and count from the
 * UpdateLikeCountTask's message when it runs.
 */
package unnamed;

import com.pelbenix.messenger.app.SmsApp;

final class LikeFollowUpTask implements Runnable {
    final UpdateLikeCountTask task;

    LikeFollowUpTask(UpdateLikeCountTask task) {
        this.task = task;
    }

    @Override
    public final void run() {
        SmsApp.dataManager.updateLikeCount(task.message.groupId,
                task.message.serverId, task.message.likeCount);
    }
}
