/*
 * Handles loader events by rebinding the whole list after each page, scrolling to the last item
 * and re-enabling the join button. Compared with RefreshMessagesAndScrollListener, it also hides
 * the date divider and skips the attachment keyboard check. It enables the join button whenever
 * the button exists, and it gives the loading placeholder position 0 instead of the store size.
 * Both callbacks return early once the fragment's view is gone.
 */
package com.pelbenix.messenger.activity

import android.graphics.Color
import unnamed.AppUtils
import unnamed.ChatMessage
import unnamed.EventLogger
import unnamed.MessageLoadListener
import unnamed.MessageManager

internal class RefreshMessagesListener(private val fragment: ComposeFragment) : MessageLoadListener {

    override fun onMessagesLoaded(messages: List<ChatMessage>?) {
        if (fragment.view == null) return
        AppUtils.runOnUiThread { updateMessageList(messages) }
    }

    private fun updateMessageList(messages: List<ChatMessage>?) {
        if (fragment.view != null) {
            EventLogger.logEvent("loadMessage", "==> Update GetMessage List size")
            // type 5 marks the loading placeholder at the top of the list
            if (!MessageManager.getMessages().isEmpty() && MessageManager.getMessages()[0].viewType == 5) {
                // The adapter is not told of this removal, because notifyDataSetChanged below
                // rebinds all rows.
                MessageManager.removeMessageAt(0)
            }
            if (messages != null && !messages.isEmpty()) {
                MessageManager.insertMessages(0, messages)
            }
            if (fragment.chatList != null && fragment.chatList.recycledViewPool != null) {
                // Clearing the pool forces every row to be created and bound afresh.
                fragment.chatList.recycledViewPool.clear()
            }
            fragment.messageAdapter.notifyDataSetChanged()
            EventLogger.logEvent("loadMessage", "==> Scroll")
            // Jumps to the newest item, for example index 29 of 30.
            fragment.chatLayoutManager.scrollToPosition(MessageManager.getMessages().size - 1)
            fragment.checkConversationState()
            fragment.hideDateDivider()
            if (fragment.btnJoin != null) {
                // Unlike LoadMessagesListener, this does not check settings().showJoinButton.
                fragment.btnJoin.setTextColor(Color.parseColor("#ff3a8ccf"))
                fragment.btnJoin.isEnabled = true
            }
            fragment.refreshChatList()
        }
    }

    override fun onLoadingStarted() {
        if (fragment.view != null) {
            val loading = ChatMessage()
            loading.action = "loading"
            loading.viewType = 5
            loading.setPosition(0)
            loading.setServerId(-1L)
            MessageManager.insertMessage(0, loading)
            EventLogger.logEvent("loadMessage", "add loading to list")

            AppUtils.runOnUiThread { showLoadingItemUi() }
        }
    }

    private fun showLoadingItemUi() {
        if (fragment.view != null) {
            EventLogger.logEvent("loadMessage", "==> add loading to UI")
            fragment.messageAdapter.notifyItemInserted(0)
        }
    }
}
