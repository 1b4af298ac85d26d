/*
 * Builds one grid cell's image: a square of the sheet's itemSize, centred with a 10 px top margin.
 * Taps are forwarded to the adapter's click listener.
 */
package unnamed;

import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;

import com.facebook.drawee.view.SimpleDraweeView;

public final class StickerViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

    final StickerAdapter2 adapter;
    public SimpleDraweeView image;

    public StickerViewHolder(StickerAdapter2 adapter, View itemView) {
        super(itemView);
        this.adapter = adapter;

        // itemSize must already have been computed in initContent when holders are created.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(adapter.sheet.itemSize, adapter.sheet.itemSize);
        params.gravity = Gravity.CENTER;
        params.setMargins(0, 10, 0, 0);

        image = new SimpleDraweeView(adapter.sheet.activity);
        image.setBackgroundColor(Color.TRANSPARENT);
        image.setLayoutParams(params);
        image.setOnClickListener(this);

        ((LinearLayout) itemView).addView(image);
    }

    @Override
    public void onClick(View view) {
        // Passes the holder's current adapter position and the cell's displayed drawable, which
        // imageListener uses as a placeholder behind the larger image.
        if (adapter.clickListener != null)
            adapter.clickListener.onImageLoaded(getAdapterPosition(), image.getDrawable());
    }

}
