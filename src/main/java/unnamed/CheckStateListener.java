/*
 * Callback for an item at a position being checked or unchecked.
 */
package unnamed;

public interface CheckStateListener {
    void onItemChecked(int position, boolean isChecked);
}
