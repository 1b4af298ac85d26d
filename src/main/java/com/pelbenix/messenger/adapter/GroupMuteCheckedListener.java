/*
 * Reacts to the mute switch in the user row. It updates the parent compose screen's attach button
 * through updateComposeMuteView, passes the new state to ChatroomManager.setPinned, and then sends
 * a mute command through MqttCommands. A JSONException while building that command is only
 * printed.
 */
package com.pelbenix.messenger.adapter;

import com.rey.material.widget.Switch;

import org.json.JSONException;

import unnamed.ChatroomManager;
import unnamed.MqttCommands;

final class GroupMuteCheckedListener implements Switch.OnCheckedChangeListener {
    final RVGroupDetailsAdapter adapter;

    GroupMuteCheckedListener(RVGroupDetailsAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public final void onCheckedChanged(Switch view, boolean checked) {
        RVGroupDetailsAdapter.updateComposeMuteView(adapter, checked);

        ChatroomManager.setPinned(adapter.groupId, checked);
        try {
            MqttCommands.getInstance().sendMute(ChatroomManager.getGroup(adapter.groupId), checked);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
