/*
 * Reports taps and long presses on a list item with its view.
 */
package unnamed;

import android.view.View;

public interface ItemPressListener {
    void onItemClick(int position, View view);

    void onItemLongClick(int position, View view);
}
