package unnamed;

/**
 * A chat or user avatar changed.
 */
public class AvatarChangeEvent {
    public long groupId;
    public int userId;

    public AvatarChangeEvent(long groupId, int userId) {
        this.groupId = groupId;
        this.userId = userId;
    }
}
