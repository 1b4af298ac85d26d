/*
 * Callback that receives the position and view of a clicked list item.
 */
package unnamed;

import android.view.View;

public interface OnItemClickListener {
    void onItemClick(int position, View view);
}
