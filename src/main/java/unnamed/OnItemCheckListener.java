package unnamed;

/**
 * Told by CheckableListAdapter when a row's check box changes.
 */
public interface OnItemCheckListener {
    void onItemCheckChanged();
}
