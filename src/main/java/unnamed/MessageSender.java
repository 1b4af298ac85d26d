package unnamed;

import java.io.Serializable;

/**
 * Keeps a back-reference to the message that created it. The owner is fixed at construction.
 */
public final class MessageSender implements Serializable {
    public int typeCode;
    public String label;
    public String typeName;
    /** sender's user id, name and username, as in the message's "from" {id, name, user} */
    public int id;
    public String name;
    public String username;
    final ChatMessage owner;

    public MessageSender(final ChatMessage owner) {
        this.owner = owner;
    }
}
