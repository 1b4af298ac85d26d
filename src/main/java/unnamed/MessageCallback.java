package unnamed;

/**
 * Result of storing or sending one message.
 */
public interface MessageCallback {
    void onSuccess(ChatMessage message);

    void onError(ChatMessage message);
}
