/*
 * Sends a click on the reply panel to the listener along with the panel view. Long and double
 * clicks do nothing.
 */
package com.pelbenix.messenger.demo.Cell;

import unnamed.CellGestureListener;

final class CellReplyPanelGestureListener implements CellGestureListener {
    final BaseCell cell;

    CellReplyPanelGestureListener(BaseCell cell) {
        this.cell = cell;
    }

    @Override
    public final void onClick() {
        cell.cellListener.onReplyClick(cell, cell.replyPanel);
    }

    @Override
    public final void onLongClick() {

    }

    @Override
    public final void onDoubleClick() {

    }
}
