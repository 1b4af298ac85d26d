/*
 * Finds the thumbnail and checkbox of a camera grid cell and wires their clicks. The whole cell
 * and the thumbnail each get their own ThumbnailClickListener. The checkbox gets a
 * CheckClickListener, which also updates the entry's checked flag.
 */
package unnamed;

import com.pelbenix.messenger.R;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.facebook.drawee.view.SimpleDraweeView;
import com.rey.material.widget.CheckBox;

final class CameraItemViewHolder extends RecyclerView.ViewHolder {
    final CameraAdapter adapter;
    SimpleDraweeView thumbnail;
    CheckBox checkBox;

    CameraItemViewHolder(CameraAdapter adapter, View view) {
        super(view);
        this.adapter = adapter;
        thumbnail = view.findViewById(R.id.iv_gallery_thumbnail);
        checkBox = view.findViewById(R.id.cb_gallery_check);
        view.setOnClickListener(new ThumbnailClickListener(this, adapter));
        checkBox.setOnClickListener(new CheckClickListener(this, adapter));
        thumbnail.setOnClickListener(new ThumbnailClickListener(this, adapter));
    }
}
