/*
 * Handles the mute switch on the channel details screen: it updates the adapter's indicator,
 * records the state through ChatroomManager and sends the change through MqttCommands for the
 * current group.
 */
package com.pelbenix.messenger.adapter;

import com.rey.material.widget.Switch;

import org.json.JSONException;

import unnamed.ChatroomManager;
import unnamed.MqttCommands;

final class ChannelMuteCheckedListener implements Switch.OnCheckedChangeListener
{
    final RVChannelDetailsAdapter adapter;
    
    ChannelMuteCheckedListener(final RVChannelDetailsAdapter adapter) {
        this.adapter = adapter;
    }
    
    @Override
    public final void onCheckedChanged(final Switch view, final boolean checked) {
        // The indicator changes first, so the screen reflects the tap even if the command below
        // fails.
        this.adapter.updateMuteIndicator(checked);
        ChatroomManager.setPinned(this.adapter.groupId, checked);
        try {
            MqttCommands.getInstance();
            MqttCommands.setMuted(ChatroomManager.getGroup(this.adapter.groupId), checked);
        }
        catch (JSONException ex) {
            ex.printStackTrace();
        }
    }
}
