/*
 * Maps gestures on a location message to cell callbacks: a tap goes to onLocationClick, while long
 * press and swipe go to the shared cell-level handlers.
 */
package unnamed;

final class LocationMessageListener implements CellGestureListener {

    final LocationMessageBuilder owner;

    LocationMessageListener(LocationMessageBuilder owner) {
        this.owner = owner;
    }

    @Override
    public final void onTap() {
        owner.cell.callback.onLocationClick(owner.cell);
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
