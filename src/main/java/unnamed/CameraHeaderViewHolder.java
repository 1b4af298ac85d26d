/*
 * Holds the camera header cell, which is the view passed in, together with its adapter.
 */
package unnamed;

import android.support.v7.widget.RecyclerView;
import android.view.View;

final class CameraHeaderViewHolder extends RecyclerView.ViewHolder {
    final CameraAdapter adapter;

    public CameraHeaderViewHolder(CameraAdapter adapter, View view) {
        super(view);
        this.adapter = adapter;
    }
}
