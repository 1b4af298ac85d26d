/*
 * A list row holder that keeps the adapter it belongs to, so code bound to the row can reach that
 * adapter.
 */
package unnamed;

import android.support.v7.widget.RecyclerView;
import android.view.View;

final class CategoryItemHolder extends RecyclerView.ViewHolder {
    final CategoryAdapter adapter;

    public CategoryItemHolder(CategoryAdapter adapter, View view) {
        super(view);
        this.adapter = adapter;
    }
}
