/*
 * Callback pair reporting success or failure for a given message.
 */
package unnamed;

public interface MessageListener {
    void onSuccess(ChatMessage message);

    void onError(ChatMessage message);
}
