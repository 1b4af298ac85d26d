package unnamed;

/**
 * The pinned chats changed.
 */
public class PinnedChangedEvent {
}
