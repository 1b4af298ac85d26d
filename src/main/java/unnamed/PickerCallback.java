package unnamed;

/**
 * Every position argument is an index into the page's items list.
 */
public interface PickerCallback {
    boolean canSelect();

    boolean isSelected(int position);

    int getSelectedCount();

    int getSelectionOrder(int position);

    void onItemSelected(int position);

    void onItemDeselected(int position);

    /** Called after the item at this position was deselected and reset; a page that draws it again overrides this. */
    default void updatePhotoAtIndex(int position) {
    }
}
