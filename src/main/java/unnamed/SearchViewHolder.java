/*
 * Search holder that keeps its RVSearchAdapter and calls ButterKnife.bind on itself with the item
 * view.
 */
package unnamed;

import android.view.View;

import butterknife.ButterKnife;

import com.pelbenix.messenger.adapter.RVSearchAdapter;

public final class SearchViewHolder extends SearchBaseViewHolder {
    final RVSearchAdapter adapter;

    public SearchViewHolder(RVSearchAdapter adapter, View itemView) {
        super(itemView);
        this.adapter = adapter;
        ButterKnife.bind(this, itemView);
    }

}
