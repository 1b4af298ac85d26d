/*
 * Bare RecyclerView holder that wraps the given item view and adds no fields or behaviour.
 */
package unnamed;

import android.support.v7.widget.RecyclerView;
import android.view.View;

public class LoadingViewHolder extends RecyclerView.ViewHolder {
    public LoadingViewHolder(View itemView) {
        super(itemView);
    }
}
