/*
 * Handles loader events for the compose screen. Unlike LoadMessagesListener, it rebinds the whole
 * list on every page and then jumps to the last item. onLoadingStarted puts a placeholder at index
 * 0 and announces it on the UI thread. onMessagesLoaded swaps that placeholder for the page, also
 * on the UI thread. Each step returns early once the fragment's view is gone.
 */
package com.pelbenix.messenger.activity

import android.text.TextUtils
import unnamed.AppUtils
import unnamed.ChatMessage
import unnamed.EventLogger
import unnamed.MessageLoadListener
import unnamed.MessageManager

internal class RefreshMessagesAndScrollListener(private val fragment: ComposeFragment) : MessageLoadListener {

    override fun onMessagesLoaded(messages: List<ChatMessage>?) {
        if (fragment.view == null) return
        AppUtils.runOnUiThread { updateMessageListAndScroll(messages) }
    }

    private fun updateMessageListAndScroll(messages: List<ChatMessage>?) {
        if (fragment.view != null) {
            EventLogger.logEvent("loadMessage", "==> Update GetMessage List size : ")
            // type 5 marks the loading placeholder at the top of the list
            if (!MessageManager.getMessages().isEmpty() && MessageManager.getMessages()[0].viewType == 5) {
                // The removal is not announced to the adapter, because notifyDataSetChanged below
                // rebinds everything anyway.
                MessageManager.removeMessageAt(0)
            }
            if (messages != null && !messages.isEmpty()) {
                MessageManager.insertMessages(0, messages)
            }

            if (fragment.chatList != null && fragment.chatList.recycledViewPool != null) {
                fragment.chatList.recycledViewPool.clear()
            }
            fragment.messageAdapter.notifyDataSetChanged()
            EventLogger.logEvent("loadMessage", "==> Scroll")
            // Jumps to the newest stored item; with 30 stored messages that is index 29.
            fragment.chatLayoutManager.scrollToPosition(MessageManager.getMessages().size - 1)
            fragment.checkConversationState()

            val msgLastSent = MessageManager.getLatestSentMessage()
            // The keyboard is toggled on only for a latest sent message with an attachment path, a
            // server id other than -2 and view type 1 or 11.
            if (msgLastSent.serverId != -2L && !TextUtils.isEmpty(msgLastSent.attachmentPath)
                    && (msgLastSent.viewType == 1 || msgLastSent.viewType == 11)) {
                fragment.toggleKeyboard(true)
            }
            fragment.refreshChatList()
        }
    }

    override fun onLoadingStarted() {
        if (fragment.view != null) {
            val loading = ChatMessage()
            loading.action = "loading"
            loading.viewType = 5
            // The position is the store size before the insert, so 30 when 30 messages are stored.
            loading.setPosition(MessageManager.getMessages().size)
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
