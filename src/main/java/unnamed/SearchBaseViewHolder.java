/*
 * Shared holder type that HiddenSearchViewHolder and SearchViewHolder extend; it adds nothing
 * itself.
 */
package unnamed;

import android.support.v7.widget.RecyclerView;
import android.view.View;

public class SearchBaseViewHolder extends RecyclerView.ViewHolder {
    public SearchBaseViewHolder(View itemView) {
        super(itemView);
    }
}
