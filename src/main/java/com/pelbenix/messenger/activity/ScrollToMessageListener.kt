/*
 * Handles loader events by rebinding the whole list after each page and then scrolling to the
 * message whose id equals fragment.favoriteServerId, if it is now stored. onLoadingStarted puts a
 * placeholder at index 0 and announces it on the UI thread. onMessagesLoaded removes the
 * placeholder, prepends the page and rebinds everything. Both return early once the fragment's
 * view is gone. If no stored message matches, no scroll is requested and the list stays wherever
 * the rebind leaves it.
 */
package com.pelbenix.messenger.activity

import android.text.TextUtils
import unnamed.AppUtils
import unnamed.ChatroomManager
import unnamed.ChatMessage
import unnamed.EventLogger
import unnamed.MessageLoadListener
import unnamed.MessageManager

internal class ScrollToMessageListener(private val fragment: ComposeFragment) : MessageLoadListener {

    override fun onMessagesLoaded(messages: List<ChatMessage>?) {
        if (fragment.view == null) return
        AppUtils.runOnUiThread { updateMessageListToMessage(messages) }
    }

    private fun updateMessageListToMessage(messages: List<ChatMessage>?) {
        if (fragment.view != null) {
            EventLogger.logEvent("loadMessage", "==> Update GetMessage List size")
            // type 5 marks the loading placeholder at the top of the list
            if (!MessageManager.getMessages().isEmpty() && MessageManager.getMessages()[0].viewType == 5) {
                // This removal is not announced to the adapter, because notifyDataSetChanged below
                // covers it.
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

            // tempPos stays -1 unless a cached message's id equals favoriteServerId. The first
            // match ends the search.
            var tempPos: Int? = -1
            run {
                var i = 0
                while (i < MessageManager.getMessageCache().size) {
                    if (MessageManager.getMessageAt(i).messageId == fragment.favoriteServerId) {
                        tempPos = i
                        EventLogger.logEvent("loadMessage", "position of message : $i")
                        break
                    }
                    i++
                }
            }

            if (tempPos != -1) {
                // The match is placed settings().scrollOffset pixels from the top. For example,
                // index 12 with offset 100 puts that row 100 px down.
                fragment.chatLayoutManager.scrollToPositionWithOffset(tempPos!!, ChatroomManager.settings().scrollOffset)
            }

            fragment.hideDateDivider()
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
            // The placeholder position is 0 here, whatever the store size.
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
