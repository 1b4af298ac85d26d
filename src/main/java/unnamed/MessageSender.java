package unnamed;

import java.io.Serializable;

/**
 * Keeps a back-reference to the message that created it. The owner is fixed at construction.
 */
public final class MessageSender implements Serializable {
    public int typeCode;
    public String label;
    public String typeName;
    final ChatMessage owner;

    public MessageSender(final ChatMessage owner) {
        this.owner = owner;
    }
}
