/*
 * Toggles the favourite-folder state of the message at fragment.roomId. If the message has no
 * folder yet, the folders are loaded into fragment.accountList. With several folders, a dialog
 * lists their names and ComposeItemsCallback handles the choice. With exactly one, the message
 * moves straight into it. With none, the fragment goes back. If the message already has a folder,
 * the favourite icon is reset and its flag is set to 0 by server id.
 */
package com.pelbenix.messenger.activity

import android.view.View

import com.afollestad.materialdialogs.GravityEnum
import com.pelbenix.messenger.app.SmsApp

import unnamed.AppUtils
import unnamed.MessageDatabase
import unnamed.MessageManager

internal class ChatInfoClickListener internal constructor(private val fragment: ComposeFragment) : View.OnClickListener {
    override fun onClick(view: View) {
        if (!(MessageManager.getMessageAt(fragment.roomId).favoriteFolderId > 0)) {
            // draftTime carries the chosen folder id and is set to -1 here to mark that no folder
            // has been chosen yet.
            fragment.draftTime = -1
            fragment.accountList = MessageDatabase.getFolders()
            if (fragment.accountList!!.size > 1) {
                val folderItems = arrayOfNulls<String>(fragment.accountList!!.size)
                var i = 0
                while (i < fragment.accountList!!.size) {
                    folderItems[i] = fragment.accountList!![i].name
                    i++
                }
                AppUtils.createDialogBuilder(fragment.activity).items(*folderItems)
                        .backgroundColor(AppUtils.getColor(2131100031))
                        .typeface(SmsApp.regularFont, SmsApp.regularFont).itemsGravity(GravityEnum.END)
                        .itemsCallback(ComposeItemsCallback(fragment)).show()
            } else if (fragment.accountList!!.size == 1) {
                // With one folder, its id is used without asking, e.g. a single folder with id 7
                // moves the message to 7.
                fragment.draftTime = fragment.accountList!![0].id
                fragment.moveMessageToChat(fragment.draftTime, -1, false)
            } else {
                fragment.back()
            }
        } else {
            fragment.icon_fav.setImageDrawable(AppUtils.getIconDrawable(3))
            MessageManager.setMessageFlag(MessageManager.getMessageAt(fragment.roomId).serverId, 0)
        }
    }
}
