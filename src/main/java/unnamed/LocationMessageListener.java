package unnamed;

/**
 * A tap goes to onMapTap rather than onTap. Long press and swipe forward as for other messages.
 */
final class LocationMessageListener implements CellGestureListener {

    final LocationMessageBuilder owner;

    LocationMessageListener(LocationMessageBuilder owner) {
        this.owner = owner;
    }

    @Override
    public final void onTap() {
        owner.cell.listener.onMapTap(owner.cell);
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
