package unnamed;

/**
 * A category's contents changed.
 */
public class CategoryUpdateEvent {
    public CategoryUpdateEvent() {
    }
}
