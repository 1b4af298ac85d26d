/*
 * Caches one row's title and icon views, stored as the row's tag for reuse.
 */
package unnamed;

import android.widget.ImageView;
import android.widget.TextView;

final class ViewHolder {
    final FavoritesAdapter adapter;
    TextView title;
    ImageView icon;

    ViewHolder(FavoritesAdapter adapter) {
        this.adapter = adapter;
    }
}
