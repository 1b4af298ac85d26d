package unnamed;

/**
 * One category must be reloaded.
 */
public class CategoryRefreshEvent {
    public long categoryId;

    public CategoryRefreshEvent(long categoryId) {
        this.categoryId = categoryId;
    }
}
