/*
 * Feeds the sheet's RecyclerView a grid of sticker thumbnails. Each cell is a vertical
 * LinearLayout built in code, and StickerViewHolder adds the image view to it. Binding loads the
 * item's thumbnail URL, with retry, into that image and attaches a long-press preview. Taps go
 * through the holder to clickListener, which is the sheet's imageListener.
 */
package unnamed;

import android.annotation.SuppressLint;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import java.util.List;

final class StickerAdapter2 extends RecyclerView.Adapter {

    final StickerBottomSheet sheet;

    /**
     * One entry per Sticker of the pack, in the same order, so a position here also indexes
     * sheet.sticker.items.
     */
    List<StickerViewItem> items;
    StickerClickListener clickListener;

    StickerAdapter2(StickerBottomSheet sheet, List items, StickerClickListener clickListener) {
        this.sheet = sheet;
        this.items = items;
        this.clickListener = clickListener;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, @SuppressLint("RecyclerView") int position) {
        StickerViewHolder sticker = (StickerViewHolder) holder;
        HierarchyBuilder builder = new HierarchyBuilder()
                .setEmptyOverlay()
                .setAllImages(ImageScale.CENTER_CROP);
        // The thumbnail is centre-cropped with an empty overlay, and a failed load can be retried.
        new ImageRequestBuilder()
                .setUri(items.get(position).thumbUrl)
                .enableRetry()
                .setHierarchy(builder)
                .into(sticker.image);
        sticker.image.setTag(position);

        // The listener keeps the position it is given, so a new one is set on every bind to follow
        // recycled holders.
        sticker.image.setOnLongClickListener(new StickerLongClickListener(this, sticker, position));
    }

    @Override
    public int getItemCount() {
        // A null list gives an empty grid instead of throwing.
        if (items != null)
            return items.size();

        return 0;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // It must be a LinearLayout because StickerViewHolder casts itemView to one to add its
        // image.
        View view = new LinearLayout(sheet.activity);
        RecyclerView.LayoutParams params = new RecyclerView.LayoutParams(
                RecyclerView.LayoutParams.WRAP_CONTENT,
                RecyclerView.LayoutParams.WRAP_CONTENT);
        view.setLayoutParams(params);
        ((LinearLayout) view).setOrientation(LinearLayout.VERTICAL);
        return new StickerViewHolder(this, view);
    }

}
