/*
 * Maps gestures on a sticker to cell callbacks. A tap goes to onViewClick with both the cell and
 * the sticker view, while long press and swipe go to the shared cell-level handlers.
 */
package unnamed;

final class StickerMessageListener implements CellGestureListener {

    final StickerMessageBuilder owner;

    StickerMessageListener(StickerMessageBuilder owner) {
        this.owner = owner;
    }

    @Override
    public final void onTap() {
        this.owner.cell.callback.onViewClick(this.owner.cell, this.owner.stickerView);
    }

    @Override
    public final void onLongPress() {
        this.owner.cell.callback.onCellLongClick(this.owner.cell);
    }

    @Override
    public final void onSwipe() {
        this.owner.cell.callback.onSwipe(this.owner.cell);
    }
}
