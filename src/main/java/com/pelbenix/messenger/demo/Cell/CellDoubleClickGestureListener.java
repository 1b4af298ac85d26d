/*
 * Reports a plain single click on the cell through the listener's double-click callback. This
 * class's own long and double click handlers are empty.
 */
package com.pelbenix.messenger.demo.Cell;

import unnamed.CellGestureListener;

final class CellDoubleClickGestureListener implements CellGestureListener {
    final BaseCell cell;

    CellDoubleClickGestureListener(BaseCell cell) {
        this.cell = cell;
    }

    @Override
    public final void onClick() {
        cell.cellListener.onCellDoubleClick(cell);
    }

    @Override
    public final void onLongClick() {
    }

    @Override
    public final void onDoubleClick() {
    }
}
