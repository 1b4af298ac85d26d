/*
 * Loads a chat's messages and jumps to the first item of viewType 9 instead of the bottom.
 * onLoadStarted adds a viewType 5 loading item at the head. onMessagesLoaded drops that item,
 * prepends the batch, refreshes the adapter and scrolls. Posted UI work checks the fragment's view
 * again, since the view may be gone by the time the block runs.
 */
package com.pelbenix.messenger.activity

import unnamed.AppUtils
import unnamed.ChatMessage
import unnamed.EventLogger
import unnamed.MessageLoadListener
import unnamed.MessageManager

internal class ScrollToUnreadLoadListener(private val fragment : ComposeFragment) : MessageLoadListener {

    override fun onMessagesLoaded(list : List<ChatMessage>?) {
        if (fragment.view == null)
            return
        AppUtils.runOnUiThread {
            if (fragment.view != null) {
                EventLogger.logEvent("loadMessage", "==> Update GetMessage List size : ")

                // drop the loading placeholder at the top of the list
                if (!MessageManager.getMessages().isEmpty()) {
                    // Only the head item is inspected, so the placeholder is removed only while it
                    // is still first.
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
                // scroll to the first message of type 9
                var position = -1
                // The scan stops at the first type-9 item. For example, if positions 0 to 3 hold
                // other types and position 4 is type 9, the list scrolls so item 4 sits 20 px
                // below the top edge. With no type-9 item, position stays -1 and no scroll
                // happens.
                for (i in 0 until MessageManager.getMessageCache().size) {
                    if (MessageManager.getMessageAt(i).viewType == 9) {
                        EventLogger.logEvent("loadMessage", "position of message : " + i.toString())
                        position = i
                        break
                    }
                }
                if (position != -1)
                    fragment.chatLayoutManager.scrollToPositionWithOffset(position, 20)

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
        val m = ChatMessage()
        m.body = "loading"
        m.viewType = 5
        m.setStatus(0)
        m.setDate(-1L)
        MessageManager.insertMessage(0, m)
        EventLogger.logEvent("loadMessage", "add loading to list")
        // The adapter learns of the inserted placeholder only later on the UI thread, and not at
        // all if the view is gone by then.
        AppUtils.runOnUiThread {
            if (fragment.view != null) {
                EventLogger.logEvent("loadMessage", "==> add loading to UI")
                fragment.messageAdapter.notifyItemInserted(0)
            }
        }
    }
}
