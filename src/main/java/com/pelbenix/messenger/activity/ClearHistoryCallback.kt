/*
 * Handles the positive button of the clear-history dialog that ComposeMenuListener builds. It
 * queues a GroupApi request for the current chat id and then schedules a delayed group fetch. If
 * either call throws while queuing, the exception is logged under "gap1" and a toast is shown.
 */
package com.pelbenix.messenger.activity

import com.afollestad.materialdialogs.DialogAction
import com.afollestad.materialdialogs.MaterialDialog
import com.pelbenix.messenger.R
import com.pelbenix.messenger.app.SmsApp
import unnamed.AppUtils
import unnamed.ChatroomManager
import unnamed.GroupApi
import unnamed.EventLogger

internal class ClearHistoryCallback(val owner: ComposeMenuListener) : MaterialDialog.SingleButtonCallback {

    override fun onClick(dialog: MaterialDialog, which: DialogAction) {
        GroupApi()
        try {
            // Both callbacks are given this object so that their handlers can reach the compose
            // fragment through owner.owner.
            GroupApi.sendWhenConnected(ClearHistoryRequestCallback(this), ChatroomManager.getChatId())
            GroupApi.fetchGroupDelayed(ChatroomManager.getChatId(), ClearHistoryResponseCallback(this))
        } catch (e: Exception) {
            e.printStackTrace()
            EventLogger.logEvent("gap1", "error : " + e.toString())
            // The toast text is chosen from settings().isChannel as it stands at the moment of
            // failure.
            AppUtils.showToast(SmsApp.appContext.getString(if (ChatroomManager.settings().isChannel) R.string.msg_invalid_clear_history_channel else R.string.msg_invalid_clear_history))
        }

    }
}
