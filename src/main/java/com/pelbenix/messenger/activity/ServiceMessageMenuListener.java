/*
 * Handles a choice from a message's context menu by comparing the chosen label with string
 * resources and calling the fragment's static helpers. The actions are delete, copy, reply,
 * favorite toggle, pin toggle, resend, report, forward to self, open a web link, or save media to
 * Downloads. The labels, the message's list position and the message are captured when the menu is
 * built. The names array must therefore match the dialog items in order. Every branch, including a
 * label that matches nothing, ends by dismissing the fast menu dialog.
 */
package com.pelbenix.messenger.activity;

import android.support.design.widget.Snackbar;

import com.afollestad.materialdialogs.MaterialDialog;

import java.io.File;

import unnamed.AbuseReporter;
import unnamed.AppSettings;
import unnamed.AppUtils;
import unnamed.ChatMessage;
import unnamed.ChatroomManager;
import unnamed.ContactController;
import unnamed.DialogItem;
import unnamed.DialogItemClickListener;
import unnamed.JobQueueManager;
import unnamed.MessageManager;
import unnamed.PermissionHelper;
import unnamed.SendMessageJob;

final class ServiceMessageMenuListener implements DialogItemClickListener {
    final ComposeServiceFragment fragment;
    /**
     * Indexed by the dialog's which argument.
     */
    final String[] names;
    /**
     * The message's list position, which is passed to the fragment helpers.
     */
    final int index;
    final ChatMessage item;

    ServiceMessageMenuListener(final ComposeServiceFragment fragment, final String[] names, final int index, final ChatMessage item) {
        this.fragment = fragment;
        this.names = names;
        this.index = index;
        this.item = item;
    }

    @Override
    public final void onItemClicked(final MaterialDialog materialDialog, final int which, final DialogItem dialogItem) {
        // Fragment.getString needs an attached fragment, so a detached fragment returns at once.
        // In that case even the dismiss at the end is skipped.
        if (!this.fragment.isAdded()) {
            return;
        }
        // Matching is by label text rather than by position, so a menu can leave out items without
        // shifting what each one does.
        if (this.names[which].equals(this.fragment.getString(2131755823))) {
            ComposeServiceFragment.deleteMessage(this.fragment, this.index);
        } else if (this.names[which].equals(this.fragment.getString(2131755531))) {
            ComposeServiceFragment.copyMessageText(this.index);
        } else if (this.names[which].equals(this.fragment.getString(2131756267))) {
            ComposeServiceFragment.replyToMessage(this.fragment, this.index);
        } else if (this.names[which].equals(this.fragment.getString(2131755795))) {
            // A favoriteFolderId above zero means the message is already in a folder, so the same
            // label removes it instead.
            if (this.item.favoriteFolderId > 0L) {
                ComposeServiceFragment.unfavoriteMessage(this.index);
            } else {
                ComposeServiceFragment.favoriteMessage(this.fragment, this.index);
            }
        } else if (this.names[which].equals(this.fragment.getString(2131756089))) {
            // isPinned picks between unpinning and pinning under one label.
            if (this.item.isPinned) {
                ComposeServiceFragment.unpinMessage(this.fragment, this.index);
            } else {
                ComposeServiceFragment.pinMessage(this.fragment, this.index);
            }
        } else if (!this.names[which].equals(this.fragment.getString(2131756465)) && !this.names[which].equals(this.fragment.getString(2131756464))) {
            if (this.names[which].equals(this.fragment.getString(2131756512))) {
                // The topic is recomputed from the current group before the message is serialized
                // to JSON. The job is queued on the main queue, and addJobInBackground returns
                // without waiting.
                this.item.topic = AppUtils.getTopic(ChatroomManager.getGroup(this.fragment.chatRoomId));
                JobQueueManager.getInstance();
                JobQueueManager.getJobManager(JobQueueManager.queueIdMain).addJobInBackground(new SendMessageJob(MessageManager.messageToJson(this.item), this.item.topic, this.item.type, this.item.groupId));
            } else if (this.names[which].equals(this.fragment.getString(2131756448))) {
                // The server id and chatroom id are passed as strings by concatenating them with
                // "".
                AbuseReporter.showAbuseSectionsDialog(this.fragment.mainActivity, "message", "" + this.item.serverId, "" + this.fragment.chatRoomId);
            } else if (this.names[which].equals(this.fragment.getString(2131756462))) {
                // Forwards into the user's own chatroom.
                MessageManager.forwardMessage(ChatroomManager.getGroupByServiceId(ContactController.getInstance().getMyContact().userId).groupId, ContactController.getInstance().getMyContact().userId, this.item.type, this.item.mediaPath, this.item, new ServiceForwardToSelfListener(this));
            } else if (this.names[which].contains(AppSettings.getInstance().domain)) {
                // The link is built as https, then the domain, the group's createdBy, then the
                // message's serverId, each separated by slashes. Labels are matched here by
                // containing the domain, not by equality.
                AppUtils.openUrl("https://" + AppSettings.getInstance().domain + "/" + ChatroomManager.getGroup(this.fragment.chatRoomId).createdBy + "/" + this.item.serverId);
                Snackbar.make(this.fragment.chatList, this.fragment.getString(2131756154), Snackbar.LENGTH_SHORT).show();
            }
        } else {
            try {
                PermissionHelper.getInstance();
                // Nothing is saved unless the permission helper returns true.
                if (PermissionHelper.requestReadStoragePermission(this.fragment.getActivity())) {
                    String path;
                    if (this.item.getFilePath() != null) {
                        path = this.item.getFilePath().replace("file://", "");
                    } else {
                        path = "";
                    }
                    final File file = new File(path);
                    if (file.exists()) {
                        AppUtils.saveFileToDownloads(this.fragment.getActivity(), file, this.item.type);
                        // The toast reuses the chosen label as its text.
                        AppUtils.showToast(this.names[which]);
                    }
                }
            } catch (Exception e) {
                // Any exception while saving is only logged under "save_to_download".
                AppUtils.logError(ComposeServiceFragment.class, "save_to_download");
            }
        }
        if (this.fragment.fastMenuDialog != null) {
            this.fragment.fastMenuDialog.dismiss();
        }
    }
}
