/*
 * Sends a click on the sender view to the listener along with that view. The long-click and
 * double-click callbacks are empty.
 */
package com.pelbenix.messenger.demo.Cell;

import unnamed.CellGestureListener;

final class CellSenderGestureListener implements CellGestureListener {
    final BaseCell cell;

    CellSenderGestureListener(BaseCell cell) {
        this.cell = cell;
    }

    @Override
    public final void onClick() {
        cell.cellListener.onSenderClick(cell, cell.senderView);
    }

    @Override
    public final void onLongClick() {

    }

    @Override
    public final void onDoubleClick() {

    }
}
