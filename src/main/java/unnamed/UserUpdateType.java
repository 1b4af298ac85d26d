package unnamed;

/**
 * What a UserProfileUpdater sends to /user/update.json: the nickname (with an optional referrer),
 * the username, the nickname with a new avatar, or the description.
 */
public final class UserUpdateType {
    public static final int NICKNAME = 0;
    public static final int USERNAME = 1;
    public static final int AVATAR = 2;
    public static final int DESCRIPTION = 3;
}
