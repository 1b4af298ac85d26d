/*
 * When the message's chat is the open one, copies the new like count onto the cached copy and
 * posts a LikeCountEvent, but only if the count changed. Then, in every case, it queues
 * LikeFollowUpTask on the database thread to store the count.
 */
package unnamed;

import com.pelbenix.messenger.app.SmsApp;

final class UpdateLikeCountTask implements Runnable {
    final ChatMessage message;

    UpdateLikeCountTask(ChatMessage message) {
        this.message = message;
    }

    @Override
    public final void run() {
        if (ChatroomManager.getCurrentGroupId() == message.groupId) {
            ChatMessage cachedMessage = MessageManager.findMessage(message.groupId, message.serverId, 0);
            if (cachedMessage.likeCount != message.likeCount) {
                cachedMessage.likeCount = message.likeCount;
                SmsApp.getImageLoader().post(new LikeCountEvent(cachedMessage.likeCount, -1,
                        message.groupId, cachedMessage.serverId));
            }
        }
        TaskThreads.dbThread.postDelayed(new LikeFollowUpTask(this), 0);
    }
}
