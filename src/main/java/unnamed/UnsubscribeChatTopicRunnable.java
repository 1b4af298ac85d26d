/*
 * Undoes SubscribeChatTopicRunnable for one message. It rebuilds the same g/ or u/ topic under the
 * same role, mute and local-data tests, unsubscribes, and removes the topic from chatInfo.members
 * only when the flags array is empty. Unlike subscribing, it does not check the connection state,
 * the message type, the hidden flag or full sync, and it swallows any exception.
 */
package unnamed;

import android.text.TextUtils;

final class UnsubscribeChatTopicRunnable implements Runnable {
    final ChatMessage message;
    final GroupInfo2 chatInfo;
    final boolean[] flags;

    UnsubscribeChatTopicRunnable(ChatMessage message, GroupInfo2 chatInfo, boolean[] flags) {
        this.message = message;
        this.chatInfo = chatInfo;
        this.flags = flags;
    }

    @Override
    public final void run() {
        try {
            // Same eligibility test as subscribing: without a username, and without local data
            // plus positive ids, there is no topic to drop.
            if (TextUtils.isEmpty(this.message.messageSender.username) && !(this.chatInfo.hasLocalData && this.message.serverId > 0L && this.message.getChatId() > 0)) {
                return;
            }
            if (this.chatInfo.role <= 0 || this.chatInfo.muted) {
                if (this.chatInfo.hasLocalData || TextUtils.isEmpty(this.message.messageSender.username)) {
                    String topic = "g/" + this.chatInfo.groupId + "/" + this.message.serverId;
                    TopicSubscriber.getInstance().unsubscribe(topic);
                    // Passing any flag, even false, keeps the topic in members after
                    // unsubscribing; only a zero-length array removes it.
                    if (this.flags.length == 0 && this.chatInfo.members.contains(topic) && this.flags.length == 0) {
                        this.chatInfo.removeMember(topic);
                    }
                } else {
                    String topic = "u/" + ContactController.getInstance().getMyContact().userId + "/" + this.chatInfo.avatarType + "/" + this.message.serverId;
                    TopicSubscriber.getInstance().unsubscribe(topic);
                    if (this.flags.length == 0 && this.chatInfo.members.contains(topic) && this.flags.length == 0) {
                        this.chatInfo.removeMember(topic);
                    }
                }
            }
        } catch (Exception ignored) {
        }
    }
}
