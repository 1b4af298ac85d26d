/*
 * Tells the adapter that this cell's item was removed, using the holder's adapter position at the
 * moment the task runs.
 */
package com.pelbenix.messenger.demo.Cell;

final class CellRemoveRunnable implements Runnable {
    final BaseCell cell;

    CellRemoveRunnable(BaseCell cell) {
        this.cell = cell;
    }

    @Override
    public final void run() {
        cell.adapter.notifyItemRemoved(cell.getViewHolder().getAdapterPosition());
    }
}
