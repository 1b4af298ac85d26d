package unnamed;

/**
 * A row of the block list: the id of a user this user has blocked.
 */
public final class BlockedUser {
    public int userId;

    public BlockedUser(int userId) {
        this.userId = userId;
    }
}
