/*
 * Switches a BaseCell's progress area into the cancellable in-progress state. It shows the
 * container, inflates and attaches a ProgressView the first time, and restarts it near zero. It
 * then tints the view's background white, shows the cancel icon and tags the container "cancel".
 * An exception ends the run silently, and any steps done before it stay applied.
 */
package com.pelbenix.messenger.demo.Cell;

import android.graphics.PorterDuff;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;

import com.pelbenix.messenger.R;
import com.rey.material.widget.ProgressView;

import unnamed.CellIcons;
import unnamed.LayoutParamsFactory;

final class CellCancelStateRunnable implements Runnable {
    final BaseCell cell;

    CellCancelStateRunnable(BaseCell cell) {
        this.cell = cell;
    }

    @Override
    public final void run() {
        try {
            cell.progressContainer.setVisibility(View.VISIBLE);

            // indexOfChild returns -1 when progressView is null or belongs elsewhere, so the view
            // is inflated and added once and then reused on later runs.
            if (cell.progressContainer.indexOfChild(cell.progressView) == -1) {
                // The large layout gets a 54 by 54 centered view and the normal layout a 38 by 38
                // one.
                if (cell.useLargeLayout) {
                    LayoutInflater inflater = (LayoutInflater) cell.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                    cell.progressView =  (ProgressView) inflater.inflate(R.layout.item_image_view_layout_large, null);
                    cell.progressContainer.addView(cell.progressView, LayoutParamsFactory.create(54, 54, Gravity.CENTER));
                } else {
                    LayoutInflater inflater = (LayoutInflater) cell.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                    cell.progressView =  (ProgressView) inflater.inflate(R.layout.item_image_view_layout, null);
                    cell.progressContainer.addView(cell.progressView, LayoutParamsFactory.create(38, 38, Gravity.CENTER));
                }
            }

            cell.progressView.setVisibility(View.VISIBLE);
            // Progress restarts at 0.01 every time this state is entered, even when an existing
            // view is reused.
            cell.progressView.setProgress(0.01F);
            cell.progressView.getBackground().setColorFilter(Color.WHITE, PorterDuff.Mode.SRC_IN);
            cell.setIcon(CellIcons.cancelIcon);


            // The tag records the state in the container; CellDownloadStateRunnable sets
            // "download" instead.
            cell.progressContainer.setTag("cancel");
        } catch (Exception ignore) {
        }
    }
}
