/*
 * Shows or hides the quick conversation area from an id list. With a non-empty list while the
 * fragment is visible, setupQuickConversation runs with the CHAT_QUICK_CONVERSATION_ENABLE
 * preference, read with a default of false. Otherwise the frame and its bottom bar are hidden, if
 * the frame exists. Nothing happens once the fragment has no view.
 */
package com.pelbenix.messenger.activity

import android.view.View

import unnamed.Preferences

internal class QuickConversationRunnable internal constructor(private val owner: QuickConversationCallback,
                                                              private val list: List<Long>) : Runnable {
    override fun run() {
        if (owner.fragment.view != null) {
            if (list.size > 0 && owner.fragment.isVisible) {
                Preferences.getInstance()
                owner.fragment.setupQuickConversation(owner.fragment.view!!, Preferences.getBoolean("CHAT_QUICK_CONVERSATION_ENABLE", false)!!)
            } else if (owner.fragment.conversationFrame != null) {
                owner.fragment.conversationFrame!!.visibility = View.GONE
                owner.fragment.quickConversationBottom!!.visibility = View.GONE
            }
        }
    }
}
