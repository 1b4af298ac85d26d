package unnamed;

/**
 * Taps on the rows of ItemListAdapter (the block list), by position.
 */
public interface ContactItemListener {
    void onItemClick(int position);

    void onItemLongClick(int position);
}
