/*
 * Opens the reply panel for the first selected message. With nothing selected the click is
 * ignored.
 */
package com.pelbenix.messenger.activity

import android.view.View

internal class ReplyClickListener internal constructor(private val fragment: ComposeFragment) : View.OnClickListener {
    override fun onClick(view: View) {
        if (!fragment.selectedItems.isEmpty()) {
            fragment.showReplyPanel(true, fragment.selectedItems[0], null)
        }
    }
}
