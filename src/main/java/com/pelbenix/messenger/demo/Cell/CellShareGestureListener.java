/*
 * Passes a click on the share control to the listener as a share click for this cell. Long clicks
 * and double clicks are ignored.
 */
package com.pelbenix.messenger.demo.Cell;

import unnamed.CellGestureListener;

final class CellShareGestureListener implements CellGestureListener {
    final BaseCell cell;

    CellShareGestureListener(BaseCell cell) {
        this.cell = cell;
    }

    @Override
    public final void onClick() {
        cell.cellListener.onShareClick(cell);
    }

    @Override
    public final void onLongClick() {
    }

    @Override
    public final void onDoubleClick() {
    }
}
