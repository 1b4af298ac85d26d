package unnamed;

/**
 * A category's unread badge must be redrawn.
 */
public class BadgeUpdateEvent {
    public long categoryId;

    public BadgeUpdateEvent(long categoryId) {
        this.categoryId = categoryId;
    }
}
