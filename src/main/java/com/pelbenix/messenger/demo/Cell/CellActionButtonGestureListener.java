/*
 * Routes a click on a cell's action button to the listener as a media click, passing the cell and
 * the button. Long and double clicks do nothing.
 */
package com.pelbenix.messenger.demo.Cell;

import unnamed.CellGestureListener;

final class CellActionButtonGestureListener implements CellGestureListener {
    final BaseCell cell;

    CellActionButtonGestureListener(BaseCell cell) {
        this.cell = cell;
    }

    @Override
    public final void onClick() {
        cell.cellListener.onMediaClick(cell, cell.actionButton);
    }

    @Override
    public final void onLongClick() {
    }

    @Override
    public final void onDoubleClick() {
    }
}
