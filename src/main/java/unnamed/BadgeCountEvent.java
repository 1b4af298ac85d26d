package unnamed;

/**
 * The unread count to show on the launcher badge.
 */
public class BadgeCountEvent {
    public int count;
}
