package unnamed;

/**
 * A list row that shows when it is picked up for dragging and when it is put down again.
 */
public interface Selectable {
    void onItemSelected();

    void onItemClear();
}
