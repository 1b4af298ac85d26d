package unnamed;

/**
 * The own avatar changed.
 */
public class ChatAvatarEvent {
    public int userId;
}
