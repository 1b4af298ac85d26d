/*
 * Applies the liked flag of a like event to the cell through setLiked when run.
 */
package com.pelbenix.messenger.demo.Cell;

import unnamed.LikeEvent;

final class CellLikedRunnable implements Runnable {
    final BaseCell cell;
    final LikeEvent event;

    CellLikedRunnable(BaseCell cell, LikeEvent event) {
        this.cell = cell;
        this.event = event;
    }

    @Override
    public final void run() {
        cell.setLiked(event.liked);
    }
}
