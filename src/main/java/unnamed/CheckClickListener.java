/*
 * Copies a camera cell's checkbox state into its entry and then reports the click.
 */
package unnamed;

import android.view.View;

final class CheckClickListener implements View.OnClickListener {
    final CameraItemViewHolder holder;
    final CameraAdapter adapter;

    CheckClickListener(CameraItemViewHolder holder, CameraAdapter adapter) {
        this.holder = holder;
        this.adapter = adapter;
    }

    @Override public final void onClick(View v) {
        // A negative adapter position means the holder has no current row, and the click is then
        // ignored.
        if (holder.getAdapterPosition() >= 0){
            // isChecked is set before the listener runs, so the listener already sees the new
            // state.
            holder.adapter.items.get(holder.getAdapterPosition()).isChecked = holder.checkBox.isChecked();
            if (holder.adapter.itemClickListener != null) holder.adapter.itemClickListener.onItemClick(holder.getAdapterPosition(), v);
        }
    }
}
