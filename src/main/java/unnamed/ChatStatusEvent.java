package unnamed;

/**
 * A member's activity in a chat (typing, recording, ...).
 */
public class ChatStatusEvent {
    public int userId;
    public long groupId;
    public String status;

    public ChatStatusEvent(int userId, long groupId, String status) {
        this.userId = userId;
        this.groupId = groupId;
        this.status = status;
    }
}
