/*
 * Passes a click on the like control to the listener, then relays out the cell after the listener
 * returns. Other gestures are ignored.
 */
package com.pelbenix.messenger.demo.Cell;

import unnamed.CellGestureListener;

final class CellLikeGestureListener implements CellGestureListener {
    final BaseCell cell;

    CellLikeGestureListener(BaseCell cell) {
        this.cell = cell;
    }

    @Override
    public final void onClick() {
        cell.cellListener.onLikeClick(cell);
        cell.refreshLayout();
    }

    @Override
    public final void onLongClick() {
    }

    @Override
    public final void onDoubleClick() {

    }
}
