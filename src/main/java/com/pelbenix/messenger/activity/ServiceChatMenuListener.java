/*
 * Handles the action bar items of the service chat screen, each working on the group that
 * ChatroomManager holds for the fragment's chatRoomId. Item -1 leaves the screen by popping the
 * back stack, 1 shares the invite link through a chooser, 3 toggles mute locally and then tells
 * the server through MqttCommands, and 4 opens the abuse report dialog for the service. Item 2 and
 * any other id do nothing.
 */
package com.pelbenix.messenger.activity;

import android.content.Intent;
import android.support.v4.app.FragmentManager;

import org.json.JSONException;

import unnamed.ChatroomManager;
import unnamed.ActionBarMenuListener;
import unnamed.GroupInfo2;
import unnamed.MqttCommands;
import unnamed.AbuseReporter;

final class ServiceChatMenuListener
        extends ActionBarMenuListener {
    final ComposeServiceFragment fragment;

    ServiceChatMenuListener(ComposeServiceFragment composeServiceFragment) {
        this.fragment = composeServiceFragment;
    }

    @Override
    public final void onItemClick(int id) {
        GroupInfo2 chatInfo;
        switch (id) {
            default: {
                return;
            }
            case -1: {
                try {
                    // If pos is 0, the get below throws. Like any failure in this block, that is
                    // caught and the whole stack is popped.
                    int pos = this.fragment.findChatBackStackIndex();
                    // When some other fragment sits just before the chat entry's index, only the
                    // top entry is popped. Otherwise the content area is hidden and the stack is
                    // emptied.
                    if (this.fragment.getActivity().getSupportFragmentManager().getFragments().get(pos - 1) != this.fragment) {
                        this.fragment.getActivity().getSupportFragmentManager().popBackStackImmediate();
                        return;
                    }
                    ((MainActivity) this.fragment.getActivity()).setContentVisible(false);
                    // A null name with POP_BACK_STACK_INCLUSIVE pops every entry.
                    this.fragment.getActivity().getSupportFragmentManager().popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
                    return;
                }
                catch (Exception e) {
                    this.fragment.getActivity().getSupportFragmentManager().popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
                    return;
                }
            }
            case 1: {
                // The subject is the group title, and the text is a formatted string resource
                // filled in with the group's invite link.
                Intent shareIntent = new Intent("android.intent.action.SEND");
                shareIntent.setType("text/plain");
                shareIntent.putExtra("android.intent.extra.SUBJECT", ChatroomManager.getGroup(this.fragment.chatRoomId).title);
                shareIntent.putExtra("android.intent.extra.TEXT", this.fragment.mainActivity.getString(2131755220, new Object[]{ChatroomManager.getGroup(this.fragment.chatRoomId).inviteLink}));
                this.fragment.mainActivity.startActivity(Intent.createChooser(shareIntent, this.fragment.mainActivity.getString(2131756564)));
                return;
            }
            case 3: {
                chatInfo = ChatroomManager.getGroup(this.fragment.chatRoomId);
                // The service chat's mute is its pinned flag (its muted flag makes its row open this
                // screen); it is flipped before the server command. A JSONException is only
                // logged, and nothing undoes the local toggle.
                chatInfo.pinned = !chatInfo.pinned;
                try {
                    MqttCommands.getInstance().setMuted(chatInfo, chatInfo.pinned);
                    return;
                }
                catch (JSONException e) {
                    e.printStackTrace();
                    return;
                }
            }
            case 4: {
                // Files the report under the section "service", with the group's role as a string
                // and an empty last argument.
                AbuseReporter.showAbuseSectionsDialog(this.fragment.mainActivity, "service", String.valueOf(ChatroomManager.getGroup(this.fragment.chatRoomId).role), "");
                return;
            }
            // Item 2 has no action here.
            case 2:
        }
    }
}
