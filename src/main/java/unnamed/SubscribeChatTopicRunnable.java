/*
 * Subscribes to a per-message topic and may report the message as viewed, all only while the
 * connection is CONNECTED. It uses the group topic g/groupId/serverId when the chat has local data
 * or the sender has no username. Otherwise it builds a user topic from the own user id, avatarType
 * and serverId. Each topic is also added to chatInfo.members, which UnsubscribeChatTopicRunnable
 * checks before removing it.
 */
package unnamed;

import android.text.TextUtils;

final class SubscribeChatTopicRunnable implements Runnable {
    final ChatMessage message;
    final GroupInfo2 chatInfo;
    final Boolean notifyFlag;

    SubscribeChatTopicRunnable(ChatMessage message, GroupInfo2 chatInfo, Boolean notifyFlag) {
        this.message = message;
        this.chatInfo = chatInfo;
        this.notifyFlag = notifyFlag;
    }

    @Override
    public final void run() {
        ConnectionManager.getInstance();
        if (ConnectionManager.getConnectionState(ConnectionManager.clientIdentifier) == ConnectionState.CONNECTED) {
            // Deleted messages, hidden chats and a pending full sync skip everything. Otherwise
            // the sender needs a username, or the chat needs local data with positive server and
            // chat ids.
            if (!"deleted".equalsIgnoreCase(this.message.type) && !this.chatInfo.hidden && !ConnectionManager.needsFullSync
                    && (!TextUtils.isEmpty(this.message.messageSender.username)
                            || (this.chatInfo.hasLocalData && this.message.serverId > 0L && this.message.getChatId() > 0))) {
                // Subscribing happens only for a role of 0 or less, or for a muted chat. Other
                // chats go straight to the view report.
                if (this.chatInfo.role <= 0 || this.chatInfo.muted) {
                    if (this.chatInfo.hasLocalData || TextUtils.isEmpty(this.message.messageSender.username)) {
                        String topic = "g/" + this.chatInfo.groupId + "/" + this.message.serverId;
                        TopicSubscriber.getInstance().subscribe(topic);
                        // The contains check keeps members free of duplicates when the same
                        // message is handled twice.
                        if (!this.chatInfo.members.contains(topic)) {
                            this.chatInfo.addMember(topic);
                        }
                    } else {
                        String topic = "u/" + ContactController.getInstance().getMyContact().userId + "/" + this.chatInfo.avatarType + "/" + this.message.serverId;
                        TopicSubscriber.getInstance().subscribe(topic);
                        if (!this.chatInfo.members.contains(topic)) {
                            this.chatInfo.addMember(topic);
                        }
                    }
                }

                // The view report goes out only when notifyFlag is true and deliveryState is 0.
                // This holds whether or not a topic was subscribed above.
                if (!this.notifyFlag || this.message.deliveryState != 0) {
                    return;
                }

                // The user-view command needs a sender username and no local data, and its
                // exceptions are swallowed. sendGroupView, the other branch, is not wrapped in a
                // try block.
                if (!this.chatInfo.hasLocalData && !TextUtils.isEmpty(this.message.messageSender.username)) {
                    try {
                        MqttCommands.getInstance();
                        MqttCommands.sendUserGroupView(
                                String.valueOf(this.message.serverId),
                                this.chatInfo.avatarType,
                                this.chatInfo.groupId
                        );
                    } catch (Exception ignored) {
                    }
                } else {
                    MqttCommands.getInstance();
                    MqttCommands.sendGroupView(
                            String.valueOf(this.message.serverId),
                            String.valueOf(this.chatInfo.groupId)
                    );
                }
            }
        }
    }
}
