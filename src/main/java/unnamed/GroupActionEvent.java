package unnamed;

/**
 * A group or channel event: an action (join, kick, pin, ...) on a chat.
 */
public class GroupActionEvent {
    public String action;
    public long chatId;
    public long id;
    public long targetId;
    public boolean pinned;
    public String senderId;
    public int userId;
    public String requestId;
    /** The action, under the name that GroupDetailFragment and ServiceListFragment read. */
    public String type;
    public int eventType;
    public int contactId;
    public long groupId;
    public long entityId;
    public int role;

    public GroupActionEvent(String action, long chatId) {
        this.action = action;
        this.type = action;
        this.chatId = chatId;
    }

    public GroupActionEvent(String action, long chatId, long id) {
        this.action = action;
        this.type = action;
        this.chatId = chatId;
        this.id = id;
        this.targetId = id;
    }

    public GroupActionEvent(String action, boolean pinned, long id) {
        this.action = action;
        this.type = action;
        this.pinned = pinned;
        this.id = id;
    }
}
