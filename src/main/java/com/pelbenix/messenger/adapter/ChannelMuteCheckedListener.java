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
    public final void onCheckedChanged(final Switch switch1, final boolean b) {
        // Local state changes before the server command is built, so a JSONException from setMuted
        // leaves the new mute value applied locally, with only a printed stack trace.
        this.adapter.updateMuteIndicator(b);
        ChatroomManager.setPinned(this.adapter.groupId, b);
        try {
            MqttCommands.getInstance();
            MqttCommands.setMuted(ChatroomManager.getGroup(this.adapter.groupId), b);
        }
        catch (JSONException ex) {
            ex.printStackTrace();
        }
    }
}
