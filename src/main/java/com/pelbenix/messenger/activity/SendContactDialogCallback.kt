/*
 * Dialog button callback that sends the user's own contact as a msgContact reply. The message is a
 * JSON object with name set to the contact's display name and phone set to the mobile number, or
 * an empty string when that is null. It is passed with a fresh ChatMessage to sendReplyMessage.
 * Any failure is logged with its exception and shown as the default error toast.
 */
package com.pelbenix.messenger.activity

import com.afollestad.materialdialogs.DialogAction
import com.afollestad.materialdialogs.MaterialDialog

import org.json.JSONObject

import com.pelbenix.messenger.R

import unnamed.ChatMessage
import unnamed.AppUtils
import unnamed.ContactController

internal class SendContactDialogCallback constructor(private val fragment: ComposeFragment) : MaterialDialog.SingleButtonCallback {

    override fun onClick(dialog: MaterialDialog, which: DialogAction) {
        try {
            fragment.sendReplyMessage("msgContact", JSONObject()
                    .put("name", ContactController.getInstance().myContact.displayName)
                    .put("phone", if (ContactController.getInstance().myContact.mobile != null) ContactController.getInstance().myContact.mobile else "")
                    .toString(), ChatMessage())

        } catch (e: Exception) {
            // JSON or send failures are logged and reported to the user.
            AppUtils.logError(ComposeFragment::class.java, "onActivityResult -> contacts")
            AppUtils.logException(e)
            AppUtils.showToast(R.string.DefaultErrorMessage)
        }

    }
}
