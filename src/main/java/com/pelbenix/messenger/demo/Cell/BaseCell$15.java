package com.pelbenix.messenger.demo.Cell;

/**
 * Runs the cell's stateUpdater and holds no state of its own.
 */
final class BaseCell$15 implements Runnable {
    final BaseCell cell;

    BaseCell$15(BaseCell cell) {
        this.cell = cell;
    }

    @Override
    public final void run() {
        cell.stateUpdater.update();
    }
}
