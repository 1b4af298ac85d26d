package unnamed;

/**
 * The user changed the categories.
 */
public class CategoriesUpdatedEvent {
    public CategoriesUpdatedEvent() {
    }
}
