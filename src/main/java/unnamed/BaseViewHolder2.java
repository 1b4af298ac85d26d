package unnamed;

import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Base view holder
 */
public class BaseViewHolder2 extends RecyclerView.ViewHolder {
    /**
     * Constructs ViewHolder
     *
     * @param itemView
     */
    public BaseViewHolder2(View itemView) {
        // Adds nothing to RecyclerView.ViewHolder. Subclasses do their own view lookups.
        super(itemView);
    }

}
