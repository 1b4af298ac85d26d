package unnamed;

import java.util.List;

/**
 * Told by MessageListLoader how a load of chat history goes: it starts (a loading row may be
 * shown), then the messages arrive (null when there are none or the load failed).
 */
public interface MessageLoadListener {
    void onMessagesLoaded(List<ChatMessage> messages);

    /** The messages, as the response callbacks of MessageListLoader hand them on. */
    default void onLoaded(List<ChatMessage> messages) {
        onMessagesLoaded(messages);
    }

    /** A load begins; the pagers (MessageLoader) show nothing for it. */
    default void onLoadingStarted() {
    }

    /** What MessageListLoader calls when a load begins (some listeners take it under this name). */
    default void onLoadStarted() {
        onLoadingStarted();
    }

    /** The server could not be reached; only the pagers (MessageLoader) act on it. */
    default void onLoadError() {
    }
}
