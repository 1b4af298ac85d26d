/*
 * Forwards each of the three gestures on a cell to the matching cell-level callback of the cell's
 * listener, passing the cell itself, so click, long click and double click each reach their own
 * handler.
 */
package com.pelbenix.messenger.demo.Cell;

import unnamed.CellGestureListener;

final class CellAllGesturesListener implements CellGestureListener {
    final BaseCell cell;

    CellAllGesturesListener(BaseCell cell) {
        this.cell = cell;
    }

    @Override
    public final void onClick() {
        cell.cellListener.onCellClick(cell);
    }

    @Override
    public final void onLongClick() {
        cell.cellListener.onCellLongClick(cell);
    }

    @Override
    public final void onDoubleClick() {
        cell.cellListener.onCellDoubleClick(cell);
    }
}
