/*
 * Applies a like-count event to a cell that has a like view: a positive view count triggers a
 * status refresh, and the like text is rewritten unless the like count is -1.
 */
package com.pelbenix.messenger.demo.Cell;

import unnamed.AppUtils;
import unnamed.LikeCountEvent;

final class CellLikeCountRunnable implements Runnable {
    final BaseCell cell;
    final LikeCountEvent update;

    CellLikeCountRunnable(BaseCell cell, LikeCountEvent update) {
        this.cell = cell;
        this.update = update;
    }

    @Override
    public final void run() {
        if(cell.likeView != null) {
            if(update.viewCount > 0)
                cell.refreshStatus();
            // A like count of -1 leaves the text as it is, other values of 0 or less clear it, and
            // 7 shows the formatted 7.
            if(update.likeCount != -1) {
                if (update.likeCount > 0)
                    cell.likeView.setText(AppUtils.formatNumber(update.likeCount));
                else
                    cell.likeView.setText("");
            }
        }
    }
}
