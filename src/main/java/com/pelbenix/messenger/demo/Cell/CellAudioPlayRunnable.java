/*
 * Prepares the cell's audio player for its message, then asks the shared music controller to play
 * that same message, in that order.
 */
package com.pelbenix.messenger.demo.Cell;

import unnamed.MusicController;

final class CellAudioPlayRunnable implements Runnable {
    final BaseCell cell;

    CellAudioPlayRunnable(BaseCell cell) {
        this.cell = cell;
    }

    @Override
    public final void run() {
        cell.setupAudioPlayer(cell.message);
        MusicController.getInstance().play(cell.message);
    }
}
