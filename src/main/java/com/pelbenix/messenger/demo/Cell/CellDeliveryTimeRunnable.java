/*
 * Applies a delivery-time event to a cell: the time text is redrawn from the message only when the
 * event time is positive, and the status is refreshed either way.
 */
package com.pelbenix.messenger.demo.Cell;

import unnamed.EventLogger;
import unnamed.SendSoundEvent;

final class CellDeliveryTimeRunnable implements Runnable {
    final BaseCell cell;
    final SendSoundEvent update;

    CellDeliveryTimeRunnable(BaseCell cell, SendSoundEvent update) {
        this.cell = cell;
        this.update = update;
    }

    @Override
    public final void run() {
        // Failures are logged as an event instead of being thrown.
        try {
            if(update.time > 0L) {
                cell.timeView.setText(cell.message.getTimeText());
            }
            cell.refreshStatus();
        } catch (Exception e) {
            EventLogger.logEvent("Delivery server", "ex1= " + e.getMessage());
        }
    }
}
