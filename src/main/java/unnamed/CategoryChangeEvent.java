/*
 * Carries either a category or only its id: each constructor sets one and leaves the other null or
 * 0.
 */
package unnamed;

/**
 * The selected or edited category changed.
 */
public class CategoryChangeEvent {
    public ChatCategory category;
    public long categoryId;

    public CategoryChangeEvent() {
    }

    public CategoryChangeEvent(ChatCategory category) {
        this.category = category;
    }

    public CategoryChangeEvent(long categoryId) {
        this.categoryId = categoryId;
    }
}
