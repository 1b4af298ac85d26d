/*
 * Positive-button handler of the enable-ads dialog: it marks the shared flag as confirmed, then
 * sends the enabled state for the adapter's group and records it in ChatroomManager.
 */
package com.pelbenix.messenger.adapter;

import android.support.annotation.NonNull;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;

import unnamed.ChatroomManager;
import unnamed.MqttCommands;

final class GroupAdsConfirmCallback implements MaterialDialog.SingleButtonCallback {
    final boolean[] flags;
    final GroupAdsCheckedListener outerClass;

    GroupAdsConfirmCallback(final GroupAdsCheckedListener outerClass, final boolean[] flags) {
        this.outerClass = outerClass;
        this.flags = flags;
    }

    @Override
    public void onClick(@NonNull final MaterialDialog dialog, @NonNull final DialogAction which) {
        try {
            // The flag is set before the send, so the dismiss listener leaves the switch on even
            // if sending throws.
            this.flags[0] = true;
            // If sendGroupAds throws, setAdsEnabled is skipped and the exception is only printed.
            MqttCommands.getInstance().sendGroupAds(ChatroomManager.getGroup(this.outerClass.adapter.groupId), true);
            ChatroomManager.setAdsEnabled(this.outerClass.adapter.groupId, true);
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }
}
