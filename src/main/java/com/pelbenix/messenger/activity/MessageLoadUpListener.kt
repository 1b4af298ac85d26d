/*
 * Prepends a newly loaded page of older messages to the start of the shared MessageManager list
 * when the chat is paged upward. onMessagesLoaded posts the update to the chat list, and only
 * while the fragment still has a view and a list. updateListUp either fills an empty list and
 * refreshes everything, or removes a leading loading row if present. In the second case it rejects
 * overlapping pages, inserts the page at index 0 and notifies the adapter of the exact ranges.
 */
package com.pelbenix.messenger.activity

import unnamed.ChatMessage
import unnamed.EventLogger
import unnamed.MessageLoadListener
import unnamed.MessageManager

class MessageLoadUpListener(private val owner: MessageLoader) : MessageLoadListener {
    override fun onMessagesLoaded(arrayList: List<ChatMessage>?) {
        if (owner.fragment!!.view != null && owner.fragment!!.chatList != null) {
            // Posting runs the update on the UI thread, where both the shared list and the adapter
            // are changed together.
            owner.fragment!!.chatList!!.post { updateListUp(arrayList) }
        }
    }

    override fun onLoadError() {

    }

    private fun updateListUp(arrayList: List<ChatMessage>?) {
        EventLogger.logEvent("loadMessage", "==> Update GetMessage List - GO UP")

        if (MessageManager.getMessages().isEmpty()) {

            EventLogger.logEvent("loadMessage", "==> Update GetMessage List - add - 2")
            if (arrayList != null && !arrayList.isEmpty()) {
                // With no earlier rows, the page goes in at 0, recycled views are cleared, and the
                // whole adapter is refreshed instead of a range.
                MessageManager.insertMessages(0, arrayList)
                if (owner.fragment!!.chatList != null && owner.fragment!!.chatList!!.recycledViewPool != null) {
                    owner.fragment!!.chatList!!.recycledViewPool.clear()
                }
                owner.fragment!!.messageAdapter!!.notifyDataSetChanged()
            }
        } else {
            // a leading loading row is replaced by the newly loaded page
            if (MessageManager.getMessages()[0].viewType == 5) {
                EventLogger.logEvent("loadMessage", "==> Update GetMessage List - remove loding")
                MessageManager.removeMessageAt(0)
                // Removal is only notified if the adapter still reports any rows.
                if (owner.fragment!!.messageAdapter!!.itemCount > 0) owner.fragment!!.messageAdapter!!.notifyItemRemoved(0)
                if (arrayList != null && !arrayList.isEmpty() && !MessageManager.getMessages().isEmpty()) {

                    // Guard: the page's last messageId must not exceed the current first one. For
                    // example, first 100 and a page ending at 105 is rejected, while a page ending
                    // at 99 or 100 is accepted. After a rejection the loading row stays removed.
                    if (MessageManager.getMessages()[0].messageId < arrayList[arrayList.size - 1].messageId) {
                        EventLogger.logEvent("loadMessage", "==> REJECT - DIPLICATE")
                        return
                    }
                    MessageManager.getMessages()[0].dateHeader = null
                    MessageManager.insertMessages(0, arrayList)
                    owner.fragment!!.messageAdapter!!.notifyItemRangeInserted(0, arrayList.size)

                    // The former first message now sits at index arrayList.size. For example,
                    // after a 20-item page it is at 20, and it is redrawn because its dateHeader
                    // was just cleared.
                    if (owner.fragment!!.messageAdapter!!.itemCount > arrayList.size)
                        owner.fragment!!.messageAdapter!!.notifyItemChanged(arrayList.size)

                }

            } else {
                EventLogger.logEvent("loadMessage", "==> Update GetMessage List - add - 2")
                // Without a loading row, the same guard and prepend apply, followed by a scroll
                // and refreshChatList().
                if (arrayList != null && !arrayList.isEmpty()) {

                    if (MessageManager.getMessages()[0].messageId < arrayList[arrayList.size - 1].messageId) {
                        EventLogger.logEvent("loadMessage", "==> REJECT - DIPLICATE")
                        return
                    }
                    MessageManager.getMessages()[0].dateHeader = null
                    MessageManager.insertMessages(0, arrayList)
                    owner.fragment!!.messageAdapter!!.notifyItemRangeInserted(0, arrayList.size)
                    if (owner.fragment!!.messageAdapter!!.itemCount > arrayList.size)
                        owner.fragment!!.messageAdapter!!.notifyItemChanged(arrayList.size)

                    // Places the last inserted message, index arrayList.size - 1, at the top with
                    // a -10 pixel offset.
                    owner.fragment!!.chatLayoutManager!!.scrollToPositionWithOffset(arrayList.size - 1, -10)

                    owner.fragment!!.refreshChatList()
                }
            }
        }
    }
}
