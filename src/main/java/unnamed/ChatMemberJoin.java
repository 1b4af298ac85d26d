package unnamed;

/**
 * A member row of a group: who (userId) belongs to which group, as admin and/or owner.
 */
public class ChatMemberJoin {
    public long groupId;
    public int userId;
    public boolean isAdmin;
    public boolean isOwner;

    public ChatMemberJoin() {
    }

    public ChatMemberJoin(long groupId, int userId, boolean isAdmin) {
        this(groupId, userId, isAdmin, false);
    }

    public ChatMemberJoin(long groupId, int userId, boolean isAdmin, boolean isOwner) {
        this.groupId = groupId;
        this.userId = userId;
        this.isAdmin = isAdmin;
        this.isOwner = isOwner;
    }
}
