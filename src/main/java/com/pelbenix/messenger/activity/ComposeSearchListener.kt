/*
 * Reacts to the chat screen's search bar. Expanding and collapsing it toggles toolbar icons and
 * the recording frame, and pressing search looks up matching messages and scrolls to one. The
 * clear and field-click handlers restore the bar or open a member picker. Results are kept in
 * fragment.selectedMessages, and the query and position are held here, so repeated presses walk
 * through the results. When a result is not in the loaded list, the list is emptied and reloaded
 * around it.
 */
package com.pelbenix.messenger.activity

import android.content.DialogInterface
import android.text.TextUtils
import android.view.View
import android.widget.EditText
import com.pelbenix.messenger.R
import unnamed.AppUtils
import unnamed.ChatroomManager
import unnamed.GroupPickerSheet
import unnamed.LoadMode
import unnamed.MessageDatabase
import unnamed.MessageManager
import unnamed.SearchListener

internal class ComposeSearchListener(private val fragment : ComposeFragment,
                                     private val view : View) : SearchListener() {

    /**
     * Restores the normal toolbar, hides the search item and the quick conversation, and resets
     * the field's hint and caption. The group admin view is refreshed only when awaitingSearch is
     * set.
     */
    override fun onSearchCollapse() {
        fragment.actionIconFour.visibility = View.VISIBLE
        if (fragment.actionIconThree != null)
            fragment.actionIconThree.visibility = View.VISIBLE

        fragment.actionBar.setSearchActive(false)
        fragment.overflowMenuItem.visibility = View.VISIBLE
        view.visibility = View.VISIBLE
        fragment.searchMenuItem.visibility = View.GONE
        fragment.recordingFrame.visibility = View.GONE
        fragment.hideQuickConversation()
        fragment.searchMenuItem.searchField.hint = fragment.mainActivity
            .getString(R.string.hint_search)
        fragment.searchMenuItem.setSearchFieldCaption(null)
        if (fragment.awaitingSearch) {
            fragment.updateGroupAdminView()
        }
    }

    override fun onSearchExpand() {
        fragment.recordingFrame.visibility = View.VISIBLE
        // Focus and keyboard are delayed by 300 ms, and they are skipped if the fragment has lost
        // its view by then.
        AppUtils.runOnUiThread({
            if (fragment.view != null) {
                fragment.searchMenuItem.searchField.requestFocus()
                AppUtils.showKeyboard(fragment.searchMenuItem.searchField)
            }
        }, 300)
    }

    /** The query (and member) whose results selectedMessages holds, and the result shown (0 is the newest). */
    private var query = ""
    private var shown = 0

    override fun onSearchPressed(text : EditText) {
        // The search runs while holding the current selectedMessages monitor, and its result
        // replaces that field. Pressing search again on the same query steps to the next older
        // result; an empty query matches nothing.
        synchronized(fragment.selectedMessages) {
            fragment.updateToolbarTitle()
            val typed = text.text.toString().trim()
            // The member filter is part of the key, so the same text under another member starts a
            // new search. With no filter the key ends in "/null", for example "hi/null".
            val key = typed + "/" + fragment.messageSenderHelper?.userId
            if (key == query && !fragment.selectedMessages.isEmpty()) {
                // With three results, repeated presses move shown through 0, 1 and 2, then wrap
                // back to 0.
                shown = (shown + 1) % fragment.selectedMessages.size
            } else {
                if (fragment.searchMenuItem != null) {
                    fragment.searchMenuItem.setShowSearchProgress(true)
                }
                query = key
                shown = 0
                // When a member filter is set, only messages whose sender id equals that member's
                // userId are kept.
                fragment.selectedMessages = if (typed.isEmpty()) ArrayList() else MessageDatabase.searchMessages(ChatroomManager.getChatId(),
                    typed, -1).filter { fragment.messageSenderHelper == null || it.messageSender.id == fragment.messageSenderHelper.userId }
                if (fragment.searchMenuItem != null) {
                    fragment.searchMenuItem.setShowSearchProgress(false)
                }
            }
            if (!fragment.selectedMessages.isEmpty()) showResult(fragment.selectedMessages[shown].serverId)
        }
    }

    /** Scrolls the chat's list to the found message, reloading the list around it when it is not loaded. */
    private fun showResult(serverId : Long) {
        // A found message that is already in the loaded list is scrolled to the top with no
        // offset.
        val index = MessageManager.getMessages().indexOfFirst { it.serverId == serverId }
        if (index >= 0) {
            fragment.chatLayoutManager.scrollToPositionWithOffset(index, 0)
            return
        }
        // The loaded messages, recycled views and adapter are cleared before the request, so no
        // stale rows remain. SearchResultLoadListener receives serverId for the reloaded list.
        MessageManager.clearMessages()
        fragment.chatList.recycledViewPool.clear()
        fragment.messageAdapter.notifyDataSetChanged()
        MessageManager.loadMessages(fragment.chatRoomId, LoadMode.SpecificMessage, serverId, SearchResultLoadListener(fragment, serverId))
    }

    /**
     * While awaitingSearch is set, a tap opens the member picker, and dismissing it without a
     * member resets the bar. Otherwise, a tap on a field that reads the cancel label acts like a
     * click on actionIconThree.
     */
    override fun onFieldClick(text : EditText) {
        if (fragment.awaitingSearch) {
            val picker = GroupPickerSheet.newInstance(ChatroomManager.getChatId())
            picker.onDismissListener = DialogInterface.OnDismissListener { dialog ->
                if (fragment.messageSenderHelper == null) {
                    fragment.updateGroupAdminView()
                    fragment.searchMenuItem.searchField.hint = fragment.mainActivity
                        .getString(R.string.hint_search)
                    fragment.searchMenuItem.setSearchFieldCaption(null)
                    fragment.actionIconFour.visibility = View.VISIBLE
                    if (fragment.actionIconThree != null)
                        fragment.actionIconThree.visibility = View.VISIBLE
                    fragment.hideQuickConversation()
                }
            }
            picker.show(fragment.childFragmentManager, GroupPickerSheet::class.java.name)
        } else {
            if (!fragment.awaitingSearch && fragment.messageSenderHelper == null &&
                fragment.actionIconThree != null && TextUtils.equals(text.text,
                    fragment.mainActivity.getString(R.string.lbl_cancel))
            ) {
                fragment.actionIconThree.callOnClick()
            }
        }
    }

    override fun onClearPressed() {
        // With a member filter set, clearing is passed to actionIconThree's click handler and
        // nothing else here runs.
        if (fragment.messageSenderHelper != null) {
            fragment.actionIconThree?.callOnClick()
            return
        }
        if (fragment.awaitingSearch) {
            fragment.updateGroupAdminView()
        }
        fragment.searchMenuItem.searchField.hint = fragment.mainActivity
            .getString(R.string.hint_search)
        fragment.actionIconFour.visibility = View.VISIBLE
        if (fragment.actionIconThree != null)
            fragment.actionIconThree.visibility = View.VISIBLE
        fragment.hideQuickConversation()
    }
}
