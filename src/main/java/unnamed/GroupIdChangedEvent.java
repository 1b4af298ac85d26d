package unnamed;

/**
 * A chat's id changed.
 */
public class GroupIdChangedEvent {
    public GroupIdChangedEvent() {
    }
}
