/*
 * Shows download progress on a cell's action button, tagging it cancel and creating the progress
 * ring when the cell has none.
 */
package com.pelbenix.messenger.demo.Cell;

/**
 * Updates progress without changing the icon, unlike CellTransferProgressRunnable.
 */
final class CellProgressRunnable implements Runnable {
    final BaseCell cell;
    final float progress;

    CellProgressRunnable(BaseCell cell, float progress) {
        this.cell = cell;
        this.progress = progress;
    }

    @Override
    public final void run() {
        try {
            // The cancel tag is applied on every update, as CellTransferProgressRunnable also
            // does.
            cell.actionButton.setTag("cancel");
            if (cell.progressView == null)
                cell.createProgressView();
            new StringBuilder().append(progress).append("    ").append(cell.message.fileSize);
            cell.progressView.setProgress(progress);
        } catch (Exception e) {
        }
    }
}
