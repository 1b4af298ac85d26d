package unnamed;

/**
 * The party a message is addressed to; ChatMessage keeps it only in memory (transient).
 */
public final class MessageReceiver {
}
