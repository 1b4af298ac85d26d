/*
 * Maps a click to the listener's cell click and a long click to its cell long click. Double clicks
 * are ignored here, while CellAllGesturesListener also reports them.
 */
package com.pelbenix.messenger.demo.Cell;

import unnamed.CellGestureListener;

final class CellClickGestureListener implements CellGestureListener {
    final BaseCell cell;

    CellClickGestureListener(BaseCell cell) {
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
