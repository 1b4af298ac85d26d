package unnamed;

/**
 * A chat was updated in the list.
 */
public class StickyEvent {
    public long groupId;

    public StickyEvent(long groupId) {
        this.groupId = groupId;
    }
}
