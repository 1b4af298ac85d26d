/*
 * Watches the message body field. From each edit it drives the emoji and mention suggestion
 * helper, the attach icon's visibility, the send buttons, typing reports, and a delayed follow-up
 * task. beforeTextChanged handles deletions. onTextChanged handles insertions and schedules a
 * MessageTextWatcherTask 1500 ms later. afterTextChanged re-renders emoji when the change looked
 * like a paste. The pasted flag carries that decision from onTextChanged to afterTextChanged.
 */
package com.pelbenix.messenger.activity

import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.text.style.ImageSpan
import android.view.View

import unnamed.AppUtils
import unnamed.ChatroomManager
import unnamed.EmojiLoader
import unnamed.EventLogger

internal class MessageTextWatcher internal constructor(val fragment: ComposeFragment) : TextWatcher {
    /**
     * Set when one edit grows the text by more than one character, and cleared once the emoji have
     * been rebuilt.
     */
    private var pasted = false

    override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
        EventLogger.logEvent("textWatcher", " beforeTextChanged : $s : $start : $count : $after")
        // after == 0 with count > 0 means count characters at start are about to be deleted, so s
        // still contains them.
        if (after == 0 && count > 0) {

            // Past the second character, the helper searches from start - 1, unless the character
            // being deleted is # or @, which closes the popup instead.
            if (start > 1) {

                if (s[start] != '#' && s[start] != '@') {
                    fragment.emojiPopupHelper.search(s.toString(), start - 1, count)
                } else {
                    fragment.emojiPopupHelper.dismiss()
                }
            } else if (start == 0) {

                // Deleting from the very start closes the popup when the text begins with # or @.
                if (s[0] == '#' || s[0] == '@') {
                    fragment.emojiPopupHelper.dismiss()
                }
            } else if (start == 1) {

                // Deleting the second character after a leading # or @ searches for that bare
                // prefix.
                if (s[0] == '#' || s[0] == '@') {

                    if (s[0] == '#') {
                        fragment.emojiPopupHelper.search("#", 0, count)
                    } else if (s[0] == '@') {
                        fragment.emojiPopupHelper.search("@", 0, count)

                    }
                }
            }
        }
    }

    override fun onTextChanged(charSequence: CharSequence, start: Int, before: Int, count: Int) {
        try {
            if (fragment.view != null) {
                fragment.ivAttach!!.visibility = View.GONE
                EventLogger.logEvent("textWatcher", " charSequence : $charSequence , start : $start , count : $count , before : $before")

                // A single edit that grows the text by more than one character counts as a paste.
                // For example, before 0 and count 12 sets pasted, while one typed key (before 0,
                // count 1) does not.
                if (before != count) {
                    if (count - before > 1) {
                        pasted = true
                    }
                }
                // Insertions search from start. At start 0 only a single character triggers a
                // search, so a longer insert at the very beginning does not.
                if (count > 0 && start > 0 || count == 1 && start == 0) {
                    fragment.emojiPopupHelper.search(charSequence.toString(), start, count)
                } else {
                    // When the field becomes empty, the results are cleared and the mention list
                    // is hidden.
                    if (charSequence.toString().isEmpty() && count == 0 && start == 0) {
                        fragment.emojiPopupHelper.clearResults()
                        fragment.setMentionListVisible(false)
                    }
                }
                fragment.updateSendButtons()
                // report typing at most every few seconds while the body has focus
                if (ChatroomManager.getActiveChatId() != 0L && fragment.activity!!.currentFocus == fragment.edt_body && AppUtils.currentTimeSeconds() - fragment.chatId > 5L && count > 0) {
                    fragment.chatId = AppUtils.currentTimeSeconds()
                    // A failing typing report is caught and ignored, so editing continues.
                    try {
                        ComposeFragment.updateTypingTime()
                    } catch (e: Exception) {

                    }

                }
                // Debounce: any pending task is cancelled and replaced. Only an edit followed by
                // 1500 ms without further changes reaches onKeyboardButtonClick.
                if (fragment.hideKeyboardTask != null) {
                    AppUtils.cancelRunOnUIThread(fragment.hideKeyboardTask)
                    fragment.hideKeyboardTask = null
                }
                fragment.hideKeyboardTask = MessageTextWatcherTask(this, charSequence)
                AppUtils.runOnUiThread(fragment.hideKeyboardTask, 1500L)
            }

        } catch (e: Exception) {
            AppUtils.logError(ComposeFragment::class.java, "onTextChanged")
        }

    }


    override fun afterTextChanged(editable: Editable) {
        // dataProvider receives edits only while ComposeFragment.isChatActive is false.
        if (!ComposeFragment.isChatActive) {
            if (fragment.dataProvider != null) {
                fragment.dataProvider!!.onTextEdited(editable)
            }
        }
        try {
            // After a paste, every ImageSpan in the whole text is removed and EmojiLoader rebuilds
            // the emoji using the body's paint.
            if (pasted) {
                val spans = editable.getSpans(0, editable.length, ImageSpan::class.java)
                for (span in spans) {
                    editable.removeSpan(span)
                }
                if (fragment.edt_body != null)
                    EmojiLoader.replaceEmoji(editable, fragment.edt_body!!.paint)
                pasted = false
            }
            // The attach icon is shown only while the body is empty.
            if (TextUtils.isEmpty(fragment.edt_body!!.text.toString())) {
                fragment.ivAttach!!.visibility = View.VISIBLE
            } else {
                fragment.ivAttach!!.visibility = View.GONE
            }
        } catch (e: Exception) {
            AppUtils.logError(ComposeFragment::class.java, "afterTextChanged")
        }

    }
}
