package unnamed;

import android.view.View;

final class ItemClickListener implements View.OnClickListener {
    final CameraItemViewHolder holder;
    final CameraAdapter adapter;

    ItemClickListener(CameraItemViewHolder holder, CameraAdapter adapter) {
        this.holder = holder;
        this.adapter = adapter;
    }

    @Override
    public final void onClick(View v) {
        // Ignores clicks with no listener or while the holder has no adapter position (-1), such
        // as during removal.
        if (holder.adapter.itemClickListener != null && holder.getAdapterPosition() >= 0)
            holder.adapter.itemClickListener.onItemClick(holder.getAdapterPosition(), v);
    }
}
