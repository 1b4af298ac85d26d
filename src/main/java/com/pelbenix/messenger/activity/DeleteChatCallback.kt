/*
 * Handles the positive button of the delete-group or delete-channel dialog from
 * ComposeMenuListener. It queues a GroupApi request for the current chat id and then a delayed
 * group fetch, each with its own callback. An exception while queuing is logged under "gap1" and
 * shown as a generic invalid-request toast.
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

internal class DeleteChatCallback(val owner: ComposeMenuListener) : MaterialDialog.SingleButtonCallback {

    override fun onClick(dialog: MaterialDialog, which: DialogAction) {
        GroupApi()
        try {
            GroupApi.requestWhenConnected(DeleteChatRequestCallback(this), ChatroomManager.getChatId())
            GroupApi.fetchGroupDelayed(ChatroomManager.getChatId(), DeleteChatResponseCallback(this))
        } catch (e: Exception) {
            e.printStackTrace()
            EventLogger.logEvent("gap1", "error : " + e.toString())
            AppUtils.showToast(SmsApp.appContext.getString(R.string.msg_invalid_request_sc))
        }

    }
}
