/*
 * On each tap, steps fragment.replyOffset through the URLs that ControllerOpenGraph counts in the
 * message body. With exactly one URL, or once the offset sits on the last index, the reply panel
 * is closed. Otherwise the offset advances and the body text is passed to onKeyboardButtonClick.
 */
package com.pelbenix.messenger.activity

import android.view.View

import unnamed.ControllerOpenGraph
import unnamed.OpenGraphCompanion

internal class MentionNavigationClickListener internal constructor(private val fragment: ComposeFragment) : View.OnClickListener {
    override fun onClick(view: View) {
        OpenGraphCompanion.getInstance()
        if (ControllerOpenGraph.countUrls(fragment.edt_body!!.text.toString()) == 1) {
            fragment.showReplyPanel(false, null, null)
            return
        }
        OpenGraphCompanion.getInstance()
        // The last index is count - 1. For example, with 3 URLs, replyOffset 2 closes both panels,
        // while replyOffset 0 moves to 1.
        if (ControllerOpenGraph.countUrls(fragment.edt_body!!.text.toString()) - 1 == fragment.replyOffset) {
            fragment.dismissReplyingTextPanel()
            fragment.showReplyPanel(false, null, null)
        } else {
            fragment.replyOffset++
            fragment.onKeyboardButtonClick(fragment.edt_body!!.text);
            OpenGraphCompanion.getInstance()
            // After advancing, an offset equal to the count means no URL is left, so the
            // replying-text panel is dismissed.
            if (ControllerOpenGraph.countUrls(fragment.edt_body!!.text.toString()) == fragment.replyOffset)
                fragment.dismissReplyingTextPanel()
        }
    }
}
