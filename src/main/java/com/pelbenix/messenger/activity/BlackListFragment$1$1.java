package com.pelbenix.messenger.activity;

import android.support.annotation.NonNull;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;

import unnamed.BlackListController;
import unnamed.ConnectionManager;

/**
 * Runs on the confirm dialog's positive button for the row at position.
 */
final class BlackListFragment$1$1 implements MaterialDialog.SingleButtonCallback {
      final BlackListFragment$1 outer;
      final int position;

      BlackListFragment$1$1(BlackListFragment$1 outer, int position) {
        this.outer = outer;
        this.position = position;
      }

      @Override
      public final void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
        BlackListController controller = BlackListController.Companion.getInstance();
        // The row is not removed here, only from onDeleteSuccess in the callback.
        BlackListController.Companion.getInstance().changeBlockStatus(outer.outer.blockedUsers.get(position).userId, false, true, new BlackListFragment$1$1$1(this));
      }
    }
