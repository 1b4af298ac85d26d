/*
 * Reports a clicked category row by passing its slug and title to the adapter's selection
 * listener's onSearch.
 */
package unnamed;

import android.view.View;

final class CategoryClickListener implements View.OnClickListener {
    final CategoryHolder holder;
    final CategoryListAdapter adapter;

    CategoryClickListener(CategoryHolder holder, CategoryListAdapter adapter) {
        this.holder = holder;
        this.adapter = adapter;
    }

    @Override
    public final void onClick(View view) {
      // The position is read at click time, so it follows the row's current place in the list.
      this.holder.adapter.listener.onSearch(this.holder.adapter.categories.get(this.holder.getAdapterPosition()).slug
              ,this.holder.adapter.categories.get(this.holder.getAdapterPosition()).title);
    }
}
