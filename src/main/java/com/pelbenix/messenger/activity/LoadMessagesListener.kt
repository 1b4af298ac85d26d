/*
 * Applies MessageLoadListener events for the compose screen to MessageManager and the fragment's
 * RecyclerView. onLoadingStarted puts a placeholder at index 0 of the store and announces it.
 * onMessagesLoaded removes that placeholder before adding the page, so the two are expected in
 * that order. Each step first checks that the fragment's view still exists, because results can
 * arrive after it is gone. On the first load the list jumps to the message matching
 * fragment.chatId2 and fades it briefly, or else to the last item.
 */
package com.pelbenix.messenger.activity

import android.graphics.Color
import android.text.TextUtils
import android.view.View
import com.pelbenix.messenger.app.SmsApp
import unnamed.AppUtils
import unnamed.ChatroomManager
import unnamed.ChatMessage
import unnamed.EventLogger
import unnamed.MessageLoadListener
import unnamed.MessageManager

/**
 * Loader callback for the compose screen. Each loaded page is inserted at the top of MessageManager.
 * Only the first load (an empty store) rebinds the list and positions it. scrollToEnd also forces
 * a refresh and a scroll after that first load.
 */
internal class LoadMessagesListener(private val fragment: ComposeFragment, private val scrollToEnd: Boolean) : MessageLoadListener {

    override fun onMessagesLoaded(messages: List<ChatMessage>?) {
        if (fragment.view == null) return
        // The view is checked again inside loadMessages, because it can be destroyed before the
        // posted block runs.
        AppUtils.runOnUiThread { loadMessages(messages, scrollToEnd) }
    }

    private fun loadMessages(messages: List<ChatMessage>?, scrollToEnd: Boolean) {
        if (fragment.view != null) {
            EventLogger.logEvent("loadMessage", "==> Update GetMessage List size")
            // type 5 marks the loading placeholder at the top of the list
            if (!MessageManager.getMessages().isEmpty() && MessageManager.getMessages()[0].viewType == 5) {
                MessageManager.removeMessageAt(0)
                // Removing the placeholder from both the store and the adapter first keeps adapter
                // positions aligned with the store before anything is inserted.
                fragment.messageAdapter.notifyItemRemoved(0)
            }
            // This branch ends in return, so the range insert at the bottom only runs when the
            // store already held messages.
            if (MessageManager.getMessages().isEmpty()) {
                if (messages != null && !messages.isEmpty()) {
                    MessageManager.insertMessages(0, messages)
                }

                if (fragment.chatList != null && fragment.chatList.recycledViewPool != null) {
                    // Dropping pooled item views makes every row be created and bound afresh by
                    // notifyDataSetChanged.
                    fragment.chatList.recycledViewPool.clear()
                }
                fragment.messageAdapter.notifyDataSetChanged()
                EventLogger.logEvent("loadMessage", "==> Scroll")

                // tempPos stays -1 unless a cached message's id equals fragment.chatId2. The first
                // match wins and stops the loop.
                var tempPos: Int? = -1
                run {
                    var i = 0
                    while (i < MessageManager.getMessageCache().size) {
                        if (MessageManager.getMessageAt(i).messageId == fragment.chatId2) {
                            tempPos = i
                            EventLogger.logEvent("loadMessage", "position of message : $i")

                            // The view is looked up by adapter position once the rebind has been laid out.
                            val pos = i
                            // A row not yet laid out gives null and gets no fade. Otherwise it is
                            // set to half opacity and handed to RestoreAlphaRunnable 200 ms later.
                            fragment.chatList.post {
                                val child = fragment.chatLayoutManager.findViewByPosition(pos)
                                if (child != null) {
                                    child.alpha = 0.5f
                                    SmsApp.mainHandler.postDelayed(RestoreAlphaRunnable(this, child), 200)
                                }
                            }
                            break
                        }
                        i++
                    }
                }

                if (tempPos != -1) {
                    // The match is placed scrollOffset pixels from the top, and a second posted
                    // pass fades it through highlightMessageView.
                    fragment.chatLayoutManager.scrollToPositionWithOffset(tempPos!!, ChatroomManager.settings().scrollOffset)
                    if (fragment.chatList != null) {
                        fragment.chatList.post { highlightMessageView(tempPos!!) }
                    }
                } else {
                    try {
                        // With no match, the last item is scrolled to an offset equal to the
                        // layout height minus the last visible child's height. For example, 1000
                        // and 120 give 880. A failure, such as no attached children, is ignored
                        // and leaves the list unmoved.
                        val height = fragment.chatLayoutManager.height - fragment.chatLayoutManager.getChildAt(fragment.chatLayoutManager.findLastVisibleItemPosition() - fragment.chatLayoutManager.findFirstVisibleItemPosition())!!.height
                        fragment.chatLayoutManager.scrollToPositionWithOffset(fragment.messageAdapter.itemCount - 1, height)
                    } catch (e: Exception) {
                    }

                }

                fragment.hideDateDivider()
                fragment.checkConversationState()
                // The join button is re-enabled only when settings asks for it and the button
                // exists.
                if (ChatroomManager.settings().showJoinButton && fragment.btnJoin != null) {
                    fragment.btnJoin.setTextColor(Color.parseColor("#ff3a8ccf"))
                    fragment.btnJoin.isEnabled = true
                }

                val msgLastSent = MessageManager.getLatestSentMessage()
                // The keyboard is toggled on only when the latest sent message has an attachment
                // path, a server id other than -2 and view type 1 or 11.
                if (msgLastSent.serverId != -2L && !TextUtils.isEmpty(msgLastSent.attachmentPath)
                        && (msgLastSent.viewType == 1 || msgLastSent.viewType == 11)) {
                    fragment.toggleKeyboard(true)
                }
                // Posting makes refreshChatList run after the scroll requests above, and only if
                // the view still exists at that point.
                fragment.chatList.post { scrollToBottom() }
                if (scrollToEnd) {
                    fragment.refreshOnLoad(true)
                    fragment.scrollToPosition(-1, true)
                }
                return
            }
            if (messages != null && !messages.isEmpty()) {
                // Later pages are prepended and announced as one range at 0. For example, a
                // 20-message page moves every existing row down 20 positions without rebinding it.
                MessageManager.insertMessages(0, messages)
                fragment.messageAdapter.notifyItemRangeInserted(0, messages.size)
            }
        }
    }

    private fun highlightMessageView(pos: Int) {
        try {
            // The child's tag must parse as a long equal to chatId2 before it is faded. A null
            // child, a non-numeric tag or any other failure leaves it untouched.
            val child = fragment.chatLayoutManager.getChildAt(pos)!!
            if (child.tag != null && fragment.chatId2 == java.lang.Long.parseLong(child.tag.toString())) {
                child.alpha = 0.5f
                SmsApp.mainHandler.postDelayed({ restoreAlpha(child) }, 200)
            }
        } catch (ignored: Exception) {
        }

    }

    private fun scrollToBottom() {
        if (fragment.view != null) {
            fragment.refreshChatList()
        }
    }

    override fun onLoadingStarted() {
        if (fragment.view != null) {
            val loading = ChatMessage()
            loading.action = "loading"
            loading.viewType = 5
            loading.setPosition(MessageManager.getMessages().size)
            loading.setServerId(-1L)
            // The placeholder enters the store on the calling thread, while the adapter is told
            // later on the UI thread. Its position is the store size before the insert.
            MessageManager.insertMessage(0, loading)
            EventLogger.logEvent("loadMessage", "add loading to list")

            AppUtils.runOnUiThread { showLoadingItemUi() }
        }
    }

    private fun showLoadingItemUi() {
        if (fragment.view != null) {
            fragment.messageAdapter.notifyItemInserted(0)
        }
    }

    companion object {

        /**
         * Returns the faded row to full opacity and is posted 200 ms after highlightMessageView
         * fades it.
         */
        private fun restoreAlpha(child: View?) {
            child!!.alpha = 1f
        }
    }
}
