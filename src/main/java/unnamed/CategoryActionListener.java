/*
 * Callbacks for a tap and a long press on a category item view.
 */
package unnamed;

public interface CategoryActionListener {
    void onCategorySelected(CategoryItemView item);
    void onCategoryLongClick(CategoryItemView item);
}
