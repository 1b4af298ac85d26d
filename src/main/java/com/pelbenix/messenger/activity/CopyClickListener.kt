/*
 * Copies the selected messages to the clipboard as one string, shows a toast, and then leaves
 * through back().
 */
package com.pelbenix.messenger.activity

import android.view.View

import org.json.JSONObject

import unnamed.AppUtils

internal class CopyClickListener internal constructor(private val fragment: ComposeFragment) : View.OnClickListener {
    override fun onClick(view: View) {
        var textToCopy = ""
        var toastMessage = false
        var counter = 0
        while (counter < fragment.selectedItems.size) {
            val message = fragment.selectedItems[counter]
            // Each item adds different text. Text messages add their formatted body, contacts add
            // the phone field of their JSON body, and all others add their caption. Parts are
            // joined with no separator.
            if ("msgText".equals(message.messageType, ignoreCase = true)) {
                textToCopy += AppUtils.formatText(message.body, false)
            } else if ("msgContact".equals(message.messageType, ignoreCase = true)) {
                try {
                    textToCopy += JSONObject(message.body).getString("phone")
                } catch (e: Exception) {
                    // a malformed contact payload is skipped
                }

            } else {
                textToCopy += AppUtils.formatText(message.caption, false)
            }
            counter++
            toastMessage = true
        }
        // The joined text is trimmed of leading and trailing characters up to and including space,
        // then formatted once more.
        textToCopy = AppUtils.formatText(textToCopy.trim { it <= ' ' }, false)

        // toastMessage turns true only if the loop visited at least one item. An empty selection
        // therefore copies nothing and shows no toast, but still goes back.
        if (toastMessage) {
            AppUtils.copyToClipboard(textToCopy)
            AppUtils.showToast(2131755530)
        }
        fragment.back()
    }
}
