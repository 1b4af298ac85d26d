package unnamed;

/**
 * Told how a lookup for a message ends (its link preview, or its replied message): loaded, or
 * failed (reported as onError by ControllerOpenGraph, implemented as onFailed).
 */
public interface ChatListener {
    void onLoaded(ChatMessage message);

    default void onStart() {
    }

    default void onFailed() {
    }

    default void onError() {
        onFailed();
    }

    /** The message found changed later (a replied message that was deleted). */
    default void onUpdated(ChatMessage message) {
    }
}
