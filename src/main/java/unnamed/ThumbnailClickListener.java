/*
 * Reports a tap on a camera cell or its thumbnail to the adapter's itemClickListener, but only
 * when one is set and the holder has a current position. Unlike CheckClickListener, it leaves the
 * entry's checked flag alone.
 */
package unnamed;

import android.view.View;

final class ThumbnailClickListener implements View.OnClickListener {
    final CameraItemViewHolder holder;
    final CameraAdapter adapter;

    ThumbnailClickListener(CameraItemViewHolder holder, CameraAdapter adapter) {
        this.holder = holder;
        this.adapter = adapter;
    }

    @Override
    public final void onClick(View v) {
        if (holder.adapter.itemClickListener != null && holder.getAdapterPosition() >= 0)
            holder.adapter.itemClickListener.onItemClick(holder.getAdapterPosition(), v);
    }
}
