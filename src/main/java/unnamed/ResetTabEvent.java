package unnamed;

/**
 * The tabs must be rebuilt for a chat.
 */
public class ResetTabEvent {
    public long groupId;

    public ResetTabEvent(long groupId) {
        this.groupId = groupId;
    }
}
