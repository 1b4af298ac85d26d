package unnamed;

/**
 * A group's member count changed.
 */
public class GroupCountEvent {
    public long groupId;
    public int count;

    public GroupCountEvent(long groupId, int count) {
        this.groupId = groupId;
        this.count = count;
    }
}
