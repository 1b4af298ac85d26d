package unnamed;

/**
 * Told the server id of a message that was deleted, so a list showing it can drop the row.
 */
public interface MessageRemovedListener {
    void onMessageRemoved(long messageId);
}
