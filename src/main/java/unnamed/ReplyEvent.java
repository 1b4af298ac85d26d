/*
 * Holds the quoted message's server id and its new text.
 */
package unnamed;

/**
 * A reply's quoted text changed.
 */
public class ReplyEvent {
    public long serverId;
    public String value;
    /**
     * The constructor does not set this, so it stays 0 unless assigned.
     */
    public long localId;

    public ReplyEvent(long serverId, String value) {
        this.serverId = serverId;
        this.value = value;
    }
}
