package unnamed;

import org.json.JSONObject;

final class ForwardMessageCallback implements MessageListener {
    final long chatId;
    final ChatMessage message;
    final MessageListener delegate;

    ForwardMessageCallback(long chatId, ChatMessage message, MessageListener delegate) {
        this.chatId = chatId;
        this.message = message;
        this.delegate = delegate;
    }

    @Override
    public final void onSuccess(ChatMessage chatMessage) {
        // The chat's last message is updated first, even if the publish below fails.
        ChatroomManager.queueMessageUpdate(this.chatId, chatMessage, false);
        try {
            // Any failure in the emptiness check is swallowed so it cannot stop the forward
            // publish.
            if ("msgText".equalsIgnoreCase(chatMessage.type) && EmojiLoader.isEmpty(chatMessage.data)) {
                chatMessage.emptyText = true;
            }
        } catch (Exception ignored) {
        }
        chatMessage.topic = AppUtils.getTopic(ChatroomManager.getGroup(this.chatId));
        // Publishes only when the original message serializes to non-blank JSON. The ids come from
        // the new message, not the original.
        if (MessageManager.messageToJson(this.message).toString().trim().length() > 0) {
            try {
                MqttCommands.getInstance();
                GroupInfo2 chat = ChatroomManager.getGroup(this.chatId);
                long groupId = chatMessage.groupId;
                long serverId = chatMessage.serverId;
                // The message identifier and its status joined by a colon, e.g. identifier X with
                // status 2 gives "X:2".
                String identifier = chatMessage.getClientId(true) + ":" + chatMessage.localId;
                MqttCommands.prepare();
                JSONObject data = new JSONObject();
                JSONObject payload = new JSONObject();
                data.put("group_id", groupId);
                data.put("id", serverId);
                payload.put("type", "forward");
                payload.put("data", data);
                payload.put("topic", AppUtils.getTopic(chat));
                payload.put("identifier", identifier);
                // Publish errors are only printed; the delegate still gets onSuccess.
                MqttCommands.publish(payload.toString(), "forward", payload.getString("topic"));
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
        if (this.delegate != null) {
            this.delegate.onSuccess(chatMessage);
        }
    }

    @Override
    public final void onError(ChatMessage message) {
    }
}
