/*
 * Loads a chat's messages and lands on the last item. onLoadStarted puts a loading item (viewType
 * 5) at the head of MessageManager's list. onMessagesLoaded removes that item, prepends the batch,
 * refreshes the adapter and scrolls to the end. UI work is posted to the UI thread and skipped
 * whenever the fragment has lost its view.
 */
package com.pelbenix.messenger.activity

import unnamed.AppUtils
import unnamed.ChatMessage
import unnamed.EventLogger
import unnamed.MessageLoadListener
import unnamed.MessageManager

internal class ScrollToBottomLoadListener(private val fragment : ComposeFragment) : MessageLoadListener {

    override fun onMessagesLoaded(list : List<ChatMessage>?) {
        if (fragment.view == null)
            return
        // The view is checked again on the UI thread because the fragment may have lost its view
        // by the time the posted block runs.
        AppUtils.runOnUiThread {
            if (fragment.view != null) {
                EventLogger.logEvent("loadMessage", "==> Update GetMessage List size : ")

                // drop the loading placeholder at the top of the list
                if (!MessageManager.getMessages().isEmpty()) {
                    // Only the head item is checked for viewType 5, so a placeholder anywhere else
                    // stays in the list.
                    val s = (MessageManager.getMessages()[0] as ChatMessage).viewType
                    if (s == 5)
                        MessageManager.removeMessageAt(0)
                }

                if (list != null && !list.isEmpty()) {
                    MessageManager.insertMessages(0, list)
                }

                if (fragment.chatList != null && fragment.chatList.recycledViewPool != null) {
                    fragment.chatList.recycledViewPool.clear()
                }

                fragment.messageAdapter.notifyDataSetChanged()
                EventLogger.logEvent("loadMessage", "==> Scroll")
                fragment.chatLayoutManager.scrollToPosition(MessageManager.getMessages().size - 1)

                fragment.hideDateDivider()
                fragment.checkConversationState()

                val nm = MessageManager.getLatestSentMessage()
                // The keyboard is toggled only when the latest sent message has a sender id other
                // than -2, a non-empty markup and viewType 1 or 11.
                if (nm.senderId != -2L) {
                    if (nm.markup != null) {
                        if (!nm.markup!!.isEmpty()) {
                            if (nm.viewType == 1 || nm.viewType == 11)
                                fragment.toggleKeyboard(true)
                        }
                    }
                }

                fragment.refreshChatList()
            }
        }
    }

    override fun onLoadStarted() {
        if (fragment.view == null) {
            return
        }
        // A placeholder with status 0 and date -1 goes into the data at once, while the adapter is
        // notified later on the UI thread.
        val m = ChatMessage()
        m.body = "loading"
        m.viewType = 5
        m.setStatus(0)
        m.setDate(-1L)
        MessageManager.insertMessage(0, m)
        EventLogger.logEvent("loadMessage", "add loading to list")
        AppUtils.runOnUiThread {
            if (fragment.view != null) {
                EventLogger.logEvent("loadMessage", "==> add loading to UI")
                fragment.messageAdapter.notifyItemInserted(0)
            }
        }
    }
}
