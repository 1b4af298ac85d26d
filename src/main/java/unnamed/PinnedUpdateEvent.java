package unnamed;

/**
 * A chat was pinned or unpinned.
 */
public class PinnedUpdateEvent {
    public GroupInfo2 chat;

    public PinnedUpdateEvent(GroupInfo2 chat) {
        this.chat = chat;
    }
}
