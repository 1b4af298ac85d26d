package unnamed;

/**
 * The category list was read again.
 */
public class CategoriesReloadedEvent {
    public CategoriesReloadedEvent() {
    }
}
