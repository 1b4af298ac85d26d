package com.pelbenix.messenger.activity

import android.view.View
import com.afollestad.materialdialogs.MaterialDialog

/** The favourite-folder chooser of ChatInfoClickListener: the picked folder gets the message. */
internal class ComposeItemsCallback internal constructor(private val fragment: ComposeFragment) : MaterialDialog.ListCallback {
    override fun onSelection(dialog: MaterialDialog, itemView: View, which: Int, text: CharSequence) {
        fragment.draftTime = fragment.accountList!![which].id
        fragment.moveMessageToChat(fragment.draftTime, -1, true)
    }
}
