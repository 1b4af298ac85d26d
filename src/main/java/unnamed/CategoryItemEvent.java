/*
 * Takes the category's title when built; item and its category must not be null.
 */
package unnamed;

/**
 * A category item was long-pressed.
 */
public class CategoryItemEvent {
    public CategoryItemView item;
    public String title;

    public CategoryItemEvent(CategoryItemView item) {
        this.item = item;
        this.title = item.category.title;
    }
}
