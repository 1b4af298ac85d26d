package unnamed;

/**
 * The chat list was imported.
 */
public class GroupListUpdatedEvent {
    public GroupListUpdatedEvent() {
    }
}
