package unnamed;

/**
 * A page of group members was loaded.
 */
public class GroupMembersLoadedEvent {
    public long groupId;
    public int page;

    public GroupMembersLoadedEvent(long groupId, int page) {
        this.groupId = groupId;
        this.page = page;
    }
}
