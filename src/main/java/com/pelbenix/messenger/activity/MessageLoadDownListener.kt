/*
 * Appends a newly loaded page of messages to the end of the shared MessageManager list when the
 * chat is paged downward. onMessagesLoaded posts the work to the chat list, and only while the
 * fragment still has a view and a list. updateListDown removes a trailing loading row if there is
 * one. It rejects a page that does not start after the current last message, inserts the page, and
 * tells the adapter the exact ranges that changed. With an empty list it instead refreshes
 * everything.
 */
package com.pelbenix.messenger.activity

import android.support.v7.widget.RecyclerView

import unnamed.ChatMessage
import unnamed.EventLogger
import unnamed.MessageLoadListener
import unnamed.MessageManager

internal class MessageLoadDownListener(private val owner: MessageLoader, private val view: RecyclerView) : MessageLoadListener {
    override fun onMessagesLoaded(arrayList: List<ChatMessage>?) {
        if (owner.fragment!!.view != null && owner.fragment!!.chatList != null) {
            // Posting runs the update on the UI thread, where both the MessageManager list and the
            // RecyclerView adapter are changed together.
            owner.fragment!!.chatList!!.post { updateListDown(view, arrayList) }
        }
    }

    /**
     * Load errors are ignored, so a loading row stays in place until a later successful page.
     */
    override fun onLoadError() {

    }

    private fun updateListDown(view: RecyclerView, arrayList: List<ChatMessage>?) {
        EventLogger.logEvent("loadMessage", "==> Update GetMessage List - GO DOWN")
        if (!MessageManager.getMessages().isEmpty()) {
            // a trailing loading row is replaced by the newly loaded page
            if (MessageManager.getMessages()[MessageManager.getMessages().size - 1].viewType == 5) {
                var childCount = view.childCount
                // Nothing is changed while the list has no attached children, so the page is
                // dropped in that case.
                if (childCount > 0) {
                    childCount -= 1
                    // The last attached child's height is read before the loading row is removed.
                    // It is used below as an upward scroll offset.
                    val height = view.getChildAt(childCount).height
                    EventLogger.logEvent("loadMessage", "==> Update GetMessage List - remove loding")
                    MessageManager.removeMessageAt(MessageManager.getMessages().size - 1)
                    // After removal, the old last index equals the new size. For example, 21 items
                    // with the loading row at 20 become 20, and removal is notified at 20 only if
                    // the adapter still reports more than 19 items.
                    if (owner.fragment!!.messageAdapter!!.itemCount > MessageManager.getMessages().size - 1)
                        owner.fragment!!.messageAdapter!!.notifyItemRemoved(MessageManager.getMessages().size)
                    EventLogger.logEvent("loadMessage", "==> Update GetMessage List - add - 1")
                    if (arrayList != null && !arrayList.isEmpty() && !MessageManager.getMessages().isEmpty()) {
                        // Duplicate guard: the page must begin with a messageId above the current
                        // last one. For example, last 120 and a page starting at 118 (or 120) is
                        // dropped whole, while the loading row stays removed.
                        if (MessageManager.getMessages()[MessageManager.getMessages().size - 1].messageId >= arrayList[0].messageId) {
                            EventLogger.logEvent("loadMessage", "==> REJECT - DIPLICATE")
                            return
                        }
                        // The size is taken after the loading row is gone, so the page lands right
                        // after the last real message and the inserted range starts at that index.
                        val size = MessageManager.getMessages().size
                        MessageManager.getMessages()[size - 1].dateHeader = null
                        MessageManager.insertMessages(size, arrayList)
                        owner.fragment!!.messageAdapter!!.notifyItemRangeInserted(size, arrayList.size)
                        // Scrolls so the first fully visible item sits at the top, shifted up by
                        // the height read earlier.
                        owner.fragment!!.chatLayoutManager!!.scrollToPositionWithOffset(owner.fragment!!.chatLayoutManager!!.findFirstCompletelyVisibleItemPosition(), height * -1)
                    }
                }
            } else {
                EventLogger.logEvent("loadMessage", "==> Update GetMessage List - add - 2")
                // Without a loading row, the same duplicate guard and append apply, followed by
                // refreshChatList() instead of a scroll correction.
                if (arrayList != null && !arrayList.isEmpty()) {
                    if (MessageManager.getMessages()[MessageManager.getMessages().size - 1].messageId >= arrayList[0].messageId) {
                        EventLogger.logEvent("loadMessage", "==> REJECT - DIPLICATE")
                        return
                    }
                    val size = MessageManager.getMessages().size
                    MessageManager.getMessages()[size - 1].dateHeader = null
                    MessageManager.insertMessages(size, arrayList)
                    owner.fragment!!.messageAdapter!!.notifyItemRangeInserted(size, arrayList.size)

                    owner.fragment!!.refreshChatList()

                }
            }
        } else {
            EventLogger.logEvent("loadMessage", "==> Update GetMessage List - add - 2")
            if (arrayList != null && !arrayList.isEmpty()) {
                // With an empty list there are no earlier rows to keep. The page is inserted at 0,
                // recycled views are dropped, and the whole adapter is refreshed.
                val size = 0
                MessageManager.insertMessages(size, arrayList)
                if (owner.fragment!!.chatList != null && owner.fragment!!.chatList!!.recycledViewPool != null) {
                    owner.fragment!!.chatList!!.recycledViewPool.clear()
                }
                owner.fragment!!.messageAdapter!!.notifyDataSetChanged()

            }
        }
    }

}
