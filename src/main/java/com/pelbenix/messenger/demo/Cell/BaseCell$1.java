package com.pelbenix.messenger.demo.Cell;

import unnamed.CellGestureListener;

/**
 * Forwards click and long click to the cell's listener; double click does nothing.
 */
final class BaseCell$1 implements CellGestureListener {
    final BaseCell cell;

    BaseCell$1(BaseCell cell) {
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

    }
}
