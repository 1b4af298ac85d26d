/*
 * Opens the parent ComposeFragment's contact picker for the channel's members when the member row
 * is tapped, passing the adapter's fragment and the channel's groupId.
 */
package com.pelbenix.messenger.adapter;

import android.view.View;

import com.pelbenix.messenger.activity.ComposeFragment;

final class ChannelMemberListClickListener implements View.OnClickListener
{
    final RVChannelDetailsAdapter$ChannelList list;
    final RVChannelDetailsAdapter adapter;
    
    ChannelMemberListClickListener(final RVChannelDetailsAdapter$ChannelList list, final RVChannelDetailsAdapter adapter) {
        this.list = list;
        this.adapter = adapter;
    }
    
    /**
     * Unlike the add-member listener, this passes groupId and false for both flags; the holder
     * attaches it at every access level.
     */
    @Override
    public final void onClick(final View view) {
        ((ComposeFragment)this.list.adapter.fragment.getParentFragment()).openContactPicker(this.list.adapter.fragment, 2, false, this.list.adapter.groupId, false);
    }
}
