package com.pelbenix.messenger.demo.Cell;

import unnamed.CellGestureListener;

final class BaseCell$24 implements CellGestureListener {
    final BaseCell cell;

    BaseCell$24(BaseCell cell) {
        this.cell = cell;
    }

    @Override
    public final void onClick() {
        // Reports a tap on the reply panel, passing the panel view along.
        cell.cellListener.onReplyClick(cell, cell.replyPanel);
    }

    @Override
    public final void onLongClick() {

    }

    @Override
    public final void onDoubleClick() {

    }
}
