package unnamed;

import android.support.v7.widget.RecyclerView;
import android.view.View;

/** A list row whose view is a self-drawing cell (sticker grid, settings). */
public class CellViewHolder extends RecyclerView.ViewHolder {
    public CellViewHolder(View view) {
        super(view);
    }
}
