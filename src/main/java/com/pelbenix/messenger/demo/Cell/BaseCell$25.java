package com.pelbenix.messenger.demo.Cell;

import unnamed.CellGestureListener;

final class BaseCell$25 implements CellGestureListener {
    final BaseCell cell;

    BaseCell$25(BaseCell cell) {
        this.cell = cell;
    }

    @Override
    public final void onClick() {
        // Reports a tap on the sender name, passing the sender view along.
        cell.cellListener.onSenderClick(cell, cell.senderView);
    }

    @Override
    public final void onLongClick() {

    }

    @Override
    public final void onDoubleClick() {

    }
}
