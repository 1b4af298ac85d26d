/*
 * Refreshes the cell's status when run, so a status redraw can be posted as a task.
 */
package com.pelbenix.messenger.demo.Cell;

final class CellStatusRefreshRunnable implements Runnable {
    final BaseCell cell;

    CellStatusRefreshRunnable(BaseCell cell) {
        this.cell = cell;
    }

    @Override
    public final void run() {
        cell.refreshStatus();
    }
}
