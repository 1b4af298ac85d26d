/*
 * Dialog button callback that leaves the current chatroom through ChatroomManager, passing true
 * and a DeleteCallbackListener that hides the message panel once the request succeeds.
 */
package com.pelbenix.messenger.activity

import com.afollestad.materialdialogs.DialogAction
import com.afollestad.materialdialogs.MaterialDialog

import unnamed.ChatroomManager

internal class DeleteDialogCallback internal constructor(internal val fragment: ComposeFragment) : MaterialDialog.SingleButtonCallback {
    override fun onClick(dialog: MaterialDialog, which: DialogAction) {
        ChatroomManager.groupLeft(ChatroomManager.getInstance(), ChatroomManager.getInstance().chatroomId, true, DeleteCallbackListener(this))
    }
}
