/*
 * Sets a BaseCell's progress to numerator over denominator, tagging the container "cancel" and
 * creating the ProgressView first when none exists yet.
 */
package com.pelbenix.messenger.demo.Cell;

final class CellProgressFractionRunnable implements Runnable {
    final BaseCell cell;
    final float numerator;
    final float denominator;

    CellProgressFractionRunnable(BaseCell cell, float numerator, float denominator) {
        this.cell = cell;
        this.numerator = numerator;
        this.denominator = denominator;
    }

    @Override
    public final void run() {
        try {
            cell.progressContainer.setTag("cancel");
            if (cell.progressView == null) {
                cell.createProgressView();
            }
            // Float division, e.g. 30 of 120 gives 0.25; a zero denominator yields NaN or infinity
            // rather than throwing.
            cell.progressView.setProgress(numerator / denominator);
        } catch (Exception ignore) {
        }

    }
}
