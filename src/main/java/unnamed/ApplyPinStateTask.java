/*
 * Applies pin state to messages through MessageManager.applyPinState, either to the given message
 * alone when messageId is positive or once per server id in the JSONArray held in message.extra.
 * After each apply it may post an unpin GroupActionEvent for the group's pinned message. Any
 * exception, such as a failed cast of message.extra, is caught and dropped.
 */
package unnamed;

import com.pelbenix.messenger.app.SmsApp;

import org.json.JSONArray;

final class ApplyPinStateTask implements Runnable {
    /**
     * A positive value selects single-message mode and is compared with the group's deletedTo;
     * zero or less means the ids come from message.extra.
     */
    final long messageId;
    final ChatMessage message;

    ApplyPinStateTask(long messageId, ChatMessage message) {
        this.messageId = messageId;
        this.message = message;
    }

    @Override
    public final void run() {
        try {
            if (messageId > 0) {
                MessageManager.applyPinState(message);
                // Posts an unpin event only for an admin, when the current group is this message's
                // group and deletedTo matches this id.
                if (ChatroomManager.getGroup(message.groupId).pinnedMessageId > 0 &&
                        ChatroomManager.getGroup(message.groupId).hasLocalData &&
                        ChatroomManager.getGroup(message.groupId).deletedTo == messageId &&
                        ChatroomManager.getCurrentGroup().groupId == message.groupId &&
                        ChatroomManager.isCurrentUserAdmin())
                    SmsApp.getImageLoader().post(new GroupActionEvent("unpinMessage", ChatroomManager.getGroup(message.groupId).pinnedMessageId, (byte) 0));
            } else {
                final JSONArray list = (JSONArray) message.extra;
                int size = list.length();
                // An empty array still applies pin state once, to the message with its server id
                // unchanged.
                if (size > 0) {
                    // The array is walked from its last entry to its first, and each id is written
                    // into the same message object, so afterwards the message keeps the id at
                    // index 0.
                    for (int i = size - 1; i >= 0; i--) {
                        message.setServerId(list.getLong(i));
                        MessageManager.applyPinState(message);
                        if (ChatroomManager.getGroup(message.groupId).pinnedMessageId > 0 &&
                                ChatroomManager.getGroup(message.groupId).hasLocalData &&
                                ChatroomManager.getGroup(message.groupId).deletedTo == list.getLong(i) &&
                                ChatroomManager.getCurrentGroup().groupId == message.groupId &&
                                ChatroomManager.isCurrentUserAdmin())
                            SmsApp.getImageLoader().post(new GroupActionEvent("unpinMessage", ChatroomManager.getGroup(message.groupId).pinnedMessageId, (byte) 0));
                    }
                } else
                    MessageManager.applyPinState(message);
            }
        } catch (Exception ignored) {
        }
    }
}
