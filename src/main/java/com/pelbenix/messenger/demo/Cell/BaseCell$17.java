package com.pelbenix.messenger.demo.Cell;

/**
 * Task that only refreshes the cell's status indicator.
 */
final class BaseCell$17 implements Runnable {
    final BaseCell cell;

    BaseCell$17(BaseCell cell) {
        this.cell = cell;
    }

    @Override
    public final void run() {
        cell.refreshStatus();
    }
}
