package unnamed;

/**
 * Forwards tap, long press and swipe on the image to the cell's listener, passing the cell.
 */
final class ImageMessageListener implements CellGestureListener {

    final ImageMessageBuilder owner;

    ImageMessageListener(ImageMessageBuilder owner) {
        this.owner = owner;
    }

    @Override
    public final void onTap() {
        owner.cell.listener.onTap(owner.cell);
    }

    @Override
    public final void onLongPress() {
        owner.cell.listener.onLongPress(owner.cell);
    }

    @Override
    public final void onSwipe() {
        owner.cell.listener.onSwipe(owner.cell);
    }
}
