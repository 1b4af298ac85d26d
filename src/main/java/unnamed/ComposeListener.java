package unnamed;

/**
 * Clicks on a media explorer row (AdapterMediaExplor.listener). function 2 opens the item and
 * function 3 stops its playback.
 */
public interface ComposeListener {
    void onItemClick(int function, int position);

    void onItemLongClick(int position);
}
