/*
 * Sets up a cell's like control from an icon flag and a count, or removes it where likes do not
 * apply.
 */
package com.pelbenix.messenger.demo.Cell;

import android.text.TextUtils;

import unnamed.AppUtils;
import unnamed.CellIcons;

final class CellLikeViewRunnable implements Runnable {
    final BaseCell cell;
    final int iconFlag;
    final int count;

    CellLikeViewRunnable(BaseCell cell, int iconFlag, int count) {
        this.cell = cell;
        this.iconFlag = iconFlag;
        this.count = count;
    }

    @Override
    public final void run() {
        // The view is removed only for cells that are not channels, are not groups with a non-zero
        // roomId, and are not non-sticker forwards. For example, a plain private message removes
        // the view and returns before any styling.
        if (!cell.isChannel && (cell.roomId == 0 || !cell.isGroup) &&
                (TextUtils.isEmpty(cell.message.forward) || cell.message.type.equalsIgnoreCase("msgSticker"))) {
            cell.footerLayout.removeView(cell.likeView);
            return;
        }
        cell.setLikeViewColor(cell.isOutgoing());
        // Any positive flag shows the liked icon. It goes at the start for outgoing messages and
        // at the end for incoming ones, the reverse of the status icon's placement.
        if (iconFlag > 0)
            cell.likeView.setCompoundDrawablesRelativeWithIntrinsicBounds(cell.isOutgoing() ? CellIcons.likedIcon : null, null, cell.isOutgoing() ? null : CellIcons.likedIcon, null);
        else
            cell.likeView.setCompoundDrawablesRelativeWithIntrinsicBounds(cell.isOutgoing() ? CellIcons.likeIcon : null, null, cell.isOutgoing() ? null : CellIcons.likeIcon, null);
        // A count of 0 or less shows no number.
        if (count > 0)
            cell.likeView.setText(AppUtils.formatNumber(count));
        else
            cell.likeView.setText("");
    }
}
