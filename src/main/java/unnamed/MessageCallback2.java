package unnamed;

/**
 * Told when a message's link preview lookup is done (ControllerOpenGraph.requestOpenGraph).
 */
public interface MessageCallback2 {
    Object onComplete(ChatMessage message);
}
