/*
 * Opens a preview of the long-pressed sticker at the position captured when it was bound.
 * Returning true consumes the press, so no click follows.
 */
package unnamed;

import android.view.View;

final class StickerLongClickListener implements View.OnLongClickListener {

    final StickerAdapter2 adapter;
    final StickerViewHolder holder;
    final int position;

    StickerLongClickListener(StickerAdapter2 adapter, StickerViewHolder holder, int position) {
        this.adapter = adapter;
        this.holder = holder;
        this.position = position;
    }

    @Override
    public boolean onLongClick(View view) {
        AppUtils.showStickerPreview(adapter.sheet.activity, holder.image, adapter.items.get(position));
        return true;
    }

}
