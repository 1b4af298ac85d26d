/*
 * Shows transfer progress on a cell's action button and switches it to a cancel icon and cancel
 * tag. When the cell's progress ring is not a child of the button, a new ring is inflated and
 * added in the center, large or small according to largeProgress. The ring's background is tinted
 * white on every update.
 */
package com.pelbenix.messenger.demo.Cell;

import android.graphics.PorterDuff;
import android.graphics.Color;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;

import com.pelbenix.messenger.R;
import com.rey.material.widget.ProgressView;

import unnamed.CellIcons;
import unnamed.LayoutParamsFactory;

final class CellTransferProgressRunnable implements Runnable {
    final BaseCell cell;
    final float progress;

    CellTransferProgressRunnable(BaseCell cell, float progress) {
        this.cell = cell;
        this.progress = progress;
    }

    @Override
    public final void run() {
        try {
            // indexOfChild gives -1 for a null or detached ring, so a ring dropped by
            // CellDownloadedRunnable is rebuilt here.
            if (cell.actionButton.indexOfChild(cell.progressView) == -1) {
                // Large cells get a 54 by 54 ring from the video layout, and others get a 38 by 38
                // ring.
                if (cell.largeProgress) {
                    LayoutInflater inflater = (LayoutInflater) cell.getContext().getSystemService("layout_inflater");
                    cell.progressView = (ProgressView) inflater.inflate(R.layout.custom_progress_video, null);
                    cell.progressView.setVisibility(View.VISIBLE);
                    cell.actionButton.addView(cell.progressView, LayoutParamsFactory.create(54, 54, Gravity.CENTER));
                } else {
                    LayoutInflater inflater = (LayoutInflater) cell.getContext().getSystemService("layout_inflater");
                    cell.progressView = (ProgressView) inflater.inflate(R.layout.my_progress1, null);
                    cell.progressView.setVisibility(View.VISIBLE);
                    cell.actionButton.addView(cell.progressView, LayoutParamsFactory.create(38, 38, Gravity.CENTER));
                }
            }
            // Set again because CellUploadStateRunnable hides an attached ring without removing it.
            cell.progressView.setVisibility(View.VISIBLE);
            cell.progressView.setProgress(progress);
            cell.progressView.getBackground().setColorFilter(Color.WHITE, PorterDuff.Mode.SRC_IN);
            // Icon and tag are set last, so they switch to cancel only once the ring has been
            // updated.
            cell.setIcon(CellIcons.cancelIcon);
            cell.actionButton.setTag("cancel");
        } catch (Exception e) {
        }
    }
}
