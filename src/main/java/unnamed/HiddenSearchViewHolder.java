/*
 * Search holder that keeps its RVSearchAdapter and hides its item view as soon as it is built.
 */
package unnamed;

import android.view.View;

import com.pelbenix.messenger.adapter.RVSearchAdapter;

public final class HiddenSearchViewHolder extends SearchBaseViewHolder {
    final RVSearchAdapter adapter;

    public HiddenSearchViewHolder(RVSearchAdapter adapter, View itemView) {
        super(itemView);
        this.adapter = adapter;
        // GONE, so the row takes up no space in the list.
        itemView.setVisibility(View.GONE);
    }
}
