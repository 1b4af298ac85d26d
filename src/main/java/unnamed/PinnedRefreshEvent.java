package unnamed;

/**
 * The pinned chats must be reloaded.
 */
public class PinnedRefreshEvent {
    public GroupInfo2 chat;

    public PinnedRefreshEvent(GroupInfo2 chat) {
        this.chat = chat;
    }
}
