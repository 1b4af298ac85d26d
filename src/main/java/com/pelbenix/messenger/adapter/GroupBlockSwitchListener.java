/*
 * Runs the same steps as GroupBlockCheckedListener: it refreshes the compose mute view, stores the
 * blocked flag locally, then sends it for the adapter's group.
 */
package com.pelbenix.messenger.adapter;

import com.rey.material.widget.Switch;

import org.json.JSONException;

import unnamed.ChatroomManager;
import unnamed.MqttCommands;

final class GroupBlockSwitchListener implements Switch.OnCheckedChangeListener
{
    final RVGroupDetailsAdapter adapter;
    
    GroupBlockSwitchListener(final RVGroupDetailsAdapter adapter) {
        this.adapter = adapter;
    }
    
    @Override
    public void onCheckedChanged(final Switch view, final boolean isChecked) {
        RVGroupDetailsAdapter.updateComposeMuteView(this.adapter, isChecked);
        // The local state changes first; a JSONException from the send is only printed and does
        // not roll it back, and other exception types propagate.
        ChatroomManager.setBlocked(this.adapter.groupId, isChecked);
        try {
            MqttCommands.getInstance().setBlocked(ChatroomManager.getGroup(this.adapter.groupId), isChecked);
        }
        catch (JSONException ex) {
            ex.printStackTrace();
        }
    }
}
