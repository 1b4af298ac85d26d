/*
 * Switch listener that applies the checked state as the group's blocked flag. It updates the
 * adapter's indicator, stores the flag locally, and then sends it along with the stored group.
 */
package com.pelbenix.messenger.adapter;

import com.rey.material.widget.Switch;

import org.json.JSONException;

import unnamed.ChatroomManager;
import unnamed.MqttCommands;

final class GroupAccessCheckedListener implements Switch.OnCheckedChangeListener {
    final RVChannelDetailsAdapter adapter;

    GroupAccessCheckedListener(RVChannelDetailsAdapter adapter)
    {
        this.adapter = adapter;
    }

    public final void onCheckedChanged(Switch switchView, boolean checked)
    {
        adapter.updateMuteIndicator(checked);
        ChatroomManager.setBlocked(adapter.groupId, checked);
        try {
			// The command is built from the group after the local update, and a JSONException is
			// only printed, so the local flag stays changed.
			MqttCommands.getInstance().setBlocked(ChatroomManager.getGroup(adapter.groupId), checked);
		} catch (JSONException e) {
			e.printStackTrace();
		}
    }
}
