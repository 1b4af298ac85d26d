/*
 * Dispatches the compose screen's action-bar menu by position: -1 closes the screen, 1 opens
 * search, 2 toggles mute, 3 to 5 open clear, delete or leave dialogs, 6 reports abuse and 7 offers
 * a subscription. Chat state is read from ChatroomManager.settings() and getChatId() when an item
 * or dialog button is chosen, not when the listener is built. Dialog handlers that act later get
 * this listener and reach the fragment through its fragment field. Any position not listed does
 * nothing, because the when has no else branch.
 */
package com.pelbenix.messenger.activity

import android.support.v4.app.FragmentManager
import android.view.View
import com.pelbenix.messenger.R
import com.pelbenix.messenger.app.SmsApp
import org.json.JSONException
import unnamed.AbuseReporter
import unnamed.ActionBarMenuListener
import unnamed.ApiConfig
import unnamed.AppUtils
import unnamed.ChatroomManager
import unnamed.ChatMessage
import unnamed.HttpClient
import unnamed.JobQueueManager as JobManager2
import unnamed.MessageManager
import unnamed.MqttCommands
import unnamed.SendMessageJob

/**
 * view is hidden together with the fragment's overflow item when search opens at position 1.
 */
internal class ComposeMenuListener(val fragment: ComposeFragment, private val view: View) : ActionBarMenuListener() {

    override fun onActionSelected(position: Int) {
        when (position) {
            // back
            -1 -> {
                // The keyboard on edt_body is hidden first, even when the activity is already
                // detached.
                fragment.keyboardHelper.setImeVisible(fragment.edt_body, false)

                if (fragment.activity != null) {
                    try {
                        val stackIndex = fragment.findComposeBackStackIndex()
                        // If the fragment just below the compose back-stack index is a different
                        // fragment, only the top transaction is popped. If it is this fragment,
                        // the content area is hidden and the whole stack is cleared. For example,
                        // stackIndex 3 compares fragments[2] with this fragment.
                        if (fragment.activity.supportFragmentManager.fragments[stackIndex - 1] !== fragment) {
                            // The pop runs synchronously, before this handler returns.
                            fragment.activity.supportFragmentManager.popBackStackImmediate()
                        } else {
                            (fragment.activity as MainActivity).setContentVisible(false)
                            fragment.activity.supportFragmentManager.popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE)
                        }
                    } catch (e: Exception) {
                        // Any failure above falls back to clearing the whole back stack. This
                        // includes an index of -1 when findComposeBackStackIndex returns 0, or an
                        // activity that is not a MainActivity. A second failure is only printed.
                        try {
                            fragment.activity.supportFragmentManager.popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE)
                        } catch (e1: Exception) {
                            e1.printStackTrace()
                        }

                    }

                }
            }
            // search
            1 -> {
                // Switches the bar to search mode: the overflow item and view are hidden, and the
                // search item is shown with its query reset.
                fragment.overflowMenuItem.visibility = View.GONE
                view.visibility = View.GONE
                fragment.searchMenuItem.visibility = View.VISIBLE
                fragment.searchMenuItem.resetSearch()
            }
            // mute switch
            2 -> {
                // settings().isMuted is re-read at every step rather than cached. Any step that
                // changes it therefore alters what the later steps display and send, so keep this
                // order when editing.
                fragment.applyMuteState(!ChatroomManager.settings().isMuted)
                fragment.counterTextView.setText(if (ChatroomManager.settings().isMuted) fragment.mainActivity.getString(R.string.NotificationsTurnOff) else fragment.mainActivity.getString(R.string.NotificationsTurnOn))
                // Only a JSONException is caught here. The chat's stored mute flag below is
                // updated even when the command fails.
                try {
                    MqttCommands.getInstance()
                    MqttCommands.setMuted(ChatroomManager.settings(), !ChatroomManager.settings().isMuted)
                } catch (e: JSONException) {
                    e.printStackTrace()
                }

                ChatroomManager.setChatMuted(ChatroomManager.getChatId(), !ChatroomManager.settings().isMuted)
            }
            // delete or clear history, depending on the member role
            3 -> if (ChatroomManager.getMemberRoleCount(*longArrayOf()) == 2) {
                // getMemberRoleCount is called with an empty id array. A result of 2 leads to
                // deleting the group or channel through DeleteChatCallback; any other count leads
                // to clearing history through ClearHistoryCallback. Titles and texts switch on
                // isChannel.
                AppUtils.createDialogBuilder(fragment.mainActivity)
                        .title(if (ChatroomManager.settings().isChannel) R.string.msg_title_delete_channel else R.string.msg_title_delete_group)
                        .content(if (ChatroomManager.settings().isChannel) R.string.msg_delete_channel else R.string.msg_delete_group)
                        .positiveText(R.string.Yes)
                        .negativeText(R.string.Cancel)
                        .onPositive(DeleteChatCallback(this))
                        .show()
            } else
                AppUtils.createDialogBuilder(fragment.mainActivity)
                        .title(if (ChatroomManager.settings().isChannel) R.string.ClearHistoryChannel else R.string.ClearHistory)
                        .content(if (ChatroomManager.settings().isChannel) R.string.AreYouSureClearHistoryChannel else R.string.AreYouSureClearHistory)
                        .positiveText(R.string.Yes)
                        .negativeText(R.string.Cancel)
                        .onPositive(ClearHistoryCallback(this))
                        .show()
            // clear history
            4 -> AppUtils.createDialogBuilder(fragment.mainActivity)
                    .title(2131755588)
                    .content(R.string.msg_clear_history)
                    .positiveText(R.string.Yes)
                    .negativeText(R.string.Cancel)
                    .onPositive { dialog, which ->
                        if (ChatroomManager.getChatId() != 0L) {
                            // Confirming does nothing for chat id 0. When offline it only shows a
                            // toast, so no state changes.
                            if (AppUtils.isOnline()) {
                                // The chat's last server id is set to MessageManager's latest
                                // before the clear message is built, and the message carries that
                                // same id.
                                ChatroomManager.updateLastServerId(ChatroomManager.settings().activeChat, MessageManager.getLastServerId())
                                fragment.hideDateDivider()
                                val message = ChatMessage()
                                message.action = "clear"
                                message.setServerId(MessageManager.getLastServerId())
                                message.signature = AppUtils.buildSignature(ChatroomManager.settings())
                                // The JSON form of the message is queued as a SendMessageJob on
                                // the main queue in the background. The dialog callback returns
                                // without waiting for it to be sent.
                                JobManager2.getInstance()
                                JobManager2.getJobManager(JobManager2.queueIdMain).addJobInBackground(
                                        SendMessageJob(MessageManager.messageToJson(message), message.signature, message.action, 0))
                            } else {
                                AppUtils.showToast(SmsApp.appContext.getString(R.string.msg_internet_not_available))
                            }
                        }
                    }
                    .show()
            // delete and leave
            5 -> AppUtils.createDialogBuilder(fragment.mainActivity)
                    .title(R.string.msg_title_delete)
                    .content(R.string.msg_delete)
                    .positiveText(R.string.Yes)
                    .negativeText(R.string.Cancel)
                    .onPositive { dialog, which ->
                        ChatroomManager.settings().accessLevel = Math.abs(ChatroomManager.settings().accessLevel)
                        // accessLevel has just been made non-negative, so a stored -5 counts as 5
                        // and passes the check below.
                        if (ChatroomManager.getChatId() != 0L) {
                            // Only levels above 3 send a "remove" message, whose server id is the
                            // active chat's id. Lower levels skip the send but still mark the chat
                            // deleted locally.
                            if (ChatroomManager.settings().accessLevel > 3) {
                                val message = ChatMessage()
                                message.action = "remove"
                                message.signature = AppUtils.buildSignature(ChatroomManager.settings())
                                message.setServerId(ChatroomManager.settings().activeChat.id)
                                JobManager2.getInstance()
                                JobManager2.getJobManager(JobManager2.queueIdMain).addJobInBackground(
                                        SendMessageJob(MessageManager.messageToJson(message), message.signature, message.action, 0))
                            }
                            // The chat is flagged as deleted before navigating back, whether or
                            // not a remove message was queued.
                            ChatroomManager.setChatDeleted(ChatroomManager.getChatId(), true)
                            fragment.activity.onBackPressed()
                        }

                        // The message cache is cleared on every confirm, including when the chat
                        // id is 0.
                        if (!MessageManager.getMessageCache().isEmpty()) {
                            MessageManager.clearMessages()
                        }
                    }
                    .show()


            // report abuse
            6 -> if (ChatroomManager.settings().serviceId > 0)
                // A positive serviceId takes priority. Otherwise a channel is reported by
                // channelId, and any other chat opens no dialog.
                AbuseReporter.showAbuseSectionsDialog(fragment.mainActivity, "service", ChatroomManager.settings().serviceId.toString(), "")
            else if (ChatroomManager.settings().isChannel)
                AbuseReporter.showAbuseSectionsDialog(fragment.mainActivity, "channel", ChatroomManager.settings().channelId.toString(), "")

            // subscribe
            7 -> AppUtils.createDialogBuilder(fragment.mainActivity)
                    .title(R.string.language_service)
                    .content(fragment.getString(R.string.msg_content_subscribe))
                    .positiveText(R.string.Ok)
                    .negativeText(2131755415)
                    .onPositive { dialog, which ->
                        if (fragment.confirmDialog == null) {
                            // The progress dialog is created on the first confirm and stored on
                            // the fragment, then reshown on later confirms.
                            // SubscribeResponseCallback dismisses it.
                            fragment.confirmDialog = AppUtils.createProgressDialog(fragment.mainActivity, R.string.msg_wait_a_second).show()
                        } else {
                            fragment.confirmDialog.show()
                        }
                        val httpClient = HttpClient.getInstance()
                        // The URL is baseUrl followed by "/subscribes/" and the service id and
                        // ".json"; serviceId 12 gives baseUrl/subscribes/12.json.
                        httpClient.request(ApiConfig.baseUrl + "/subscribes/" + ChatroomManager.settings().serviceId + ".json", 3, SubscribeResponseCallback(this))
                    }
                    .show()
        }
    }
}
