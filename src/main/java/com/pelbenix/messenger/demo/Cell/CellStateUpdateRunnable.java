/*
 * Runs the cell's stateUpdater when executed, so a state update can be posted as a task.
 */
package com.pelbenix.messenger.demo.Cell;

final class CellStateUpdateRunnable implements Runnable {
    final BaseCell cell;

    CellStateUpdateRunnable(BaseCell cell) {
        this.cell = cell;
    }

    @Override
    public final void run() {
        cell.stateUpdater.update();
    }
}
