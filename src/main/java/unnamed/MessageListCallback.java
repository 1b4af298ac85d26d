package unnamed;

import java.util.List;

/**
 * Receives the messages the server returned for a chat (GET /message/<chat>.json).
 */
public interface MessageListCallback {
    void onMessagesLoaded(List<ChatMessage> messages);
}
