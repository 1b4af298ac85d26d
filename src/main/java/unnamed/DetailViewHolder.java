/*
 * Caches one list row's views on its tag so DetailListAdapter can rebind recycled rows without
 * findViewById.
 */
package unnamed;

import android.view.View;
import android.widget.TextView;

final class DetailViewHolder {
    TextView title;
    TextView value;
    TextView detail;
    View divider;
    View badge;
    TextView subtitle;
    final DetailListAdapter adapter;

    DetailViewHolder(DetailListAdapter adapter) {
        this.adapter = adapter;
    }
}
