package unnamed;

import android.support.v7.widget.RecyclerView;

/**
 * Callbacks for removing an item and starting a drag on a holder.
 */
public interface StickerItemListener {

    void onItemRemoved(int position);

    void onStartDrag(RecyclerView.ViewHolder viewHolder);
}
