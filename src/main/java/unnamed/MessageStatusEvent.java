package unnamed;

/**
 * A chat's last-message status changed.
 */
public class MessageStatusEvent {
    public long messageId;
    public boolean finished;
}
