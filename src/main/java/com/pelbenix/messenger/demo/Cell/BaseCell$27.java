package com.pelbenix.messenger.demo.Cell;

import unnamed.CellGestureListener;

/**
 * Share-button listener. Only single clicks act, and they go to onShareClick.
 */
final class BaseCell$27 implements CellGestureListener {
    final BaseCell cell;

    BaseCell$27(BaseCell cell) {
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
