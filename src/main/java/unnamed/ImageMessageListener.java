/*
 * Maps gestures on an image message to cell callbacks: a tap goes to onImageClick, while long
 * press and swipe go to the shared cell-level handlers. Each call passes the owning cell.
 */
package unnamed;

final class ImageMessageListener implements CellGestureListener {

    final ImageMessageBuilder owner;

    ImageMessageListener(ImageMessageBuilder owner) {
        this.owner = owner;
    }

    @Override
    public final void onTap() {
        owner.cell.callback.onImageClick(owner.cell);
    }

    @Override
    public final void onLongPress() {
        owner.cell.callback.onCellLongClick(owner.cell);
    }

    @Override
    public final void onSwipe() {
        owner.cell.callback.onSwipe(owner.cell);
    }
}
