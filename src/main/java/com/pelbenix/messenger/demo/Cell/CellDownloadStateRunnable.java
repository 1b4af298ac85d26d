/*
 * Puts a BaseCell into the download state: it hides the ProgressView if one exists, shows the
 * download icon and tags the progress container "download", swallowing any exception.
 */
package com.pelbenix.messenger.demo.Cell;

import android.view.View;

import unnamed.CellIcons;

final class CellDownloadStateRunnable implements Runnable {
    final BaseCell cell;

    CellDownloadStateRunnable(BaseCell cell) {
        this.cell = cell;
    }

    @Override
    public final void run() {
        try {
            if (cell.progressView != null){
                cell.progressView.setVisibility(View.GONE);
            }
            cell.setIcon(CellIcons.downloadDrawable);

            cell.progressContainer.setTag("download");
        } catch (Exception ignore) {
        }
    }
}
