/*
 * Callback pair reporting whether an action on a message succeeded or failed.
 */
package unnamed;

public interface MessageActionListener {
    void onSuccess(ChatMessage message);

    void onError(ChatMessage message);
}
