/*
 * Returns a cell to its ready-to-upload look: any progress ring is hidden but left attached, and
 * the button shows the upload icon with the upload tag.
 */
package com.pelbenix.messenger.demo.Cell;

import android.view.View;

import unnamed.CellIcons;

final class CellUploadStateRunnable implements Runnable {
    final BaseCell cell;

    CellUploadStateRunnable(BaseCell cell) {
        this.cell = cell;
    }

    @Override
    public final void run() {
        try {
            if (cell.progressView != null)
                cell.progressView.setVisibility(View.GONE);
            cell.setIcon(CellIcons.uploadIcon);
            cell.actionButton.setTag("upload");
        } catch (Exception e) {
        }
    }
}
