/*
 * Runs when the unblock dialog's positive button is pressed. It asks BlackListController to change
 * the block status of the user at the captured position, passing false, true and an
 * UnblockResultCallback that later updates the list.
 */
package com.pelbenix.messenger.activity;

import android.support.annotation.NonNull;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;

import unnamed.BlackListController;
import unnamed.ConnectionManager;

final class UnblockConfirmCallback implements MaterialDialog.SingleButtonCallback {
      final BlockedUserItemListener outer;
      final int position;

      UnblockConfirmCallback(BlockedUserItemListener outer, int position) {
        this.outer = outer;
        this.position = position;
      }

      @Override
      public final void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
        BlackListController.Companion.getInstance().changeBlockStatus(outer.outer.blockedUsers.get(position).userId, false, true, new UnblockResultCallback(this));
      }
    }
