package unnamed;

/**
 * A list row that shows when it is picked up for dragging and when it is put down again.
 */
public interface Selectable {
    default void onItemSelected() {
        select();
    }

    default void onItemClear() {
        deselect();
    }

    /** The two states under the names SelectableItemHolder gives them. */
    default void select() {
    }

    default void deselect() {
    }
}
