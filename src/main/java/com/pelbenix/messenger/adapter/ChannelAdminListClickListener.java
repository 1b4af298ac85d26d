/*
 * Sends a tap on the channel's admin-list row to the parent ComposeFragment's openShowAdmin, with
 * the adapter's fragment and the channel's groupId.
 */
package com.pelbenix.messenger.adapter;

import android.view.View;

import com.pelbenix.messenger.activity.ComposeFragment;

final class ChannelAdminListClickListener implements View.OnClickListener
{
    final RVChannelDetailsAdapter$ChannelList list;
    final RVChannelDetailsAdapter adapter;
    
    ChannelAdminListClickListener(final RVChannelDetailsAdapter$ChannelList list, final RVChannelDetailsAdapter adapter) {
        this.list = list;
        this.adapter = adapter;
    }
    
    /**
     * The adapter is read through list.adapter, which the holder sets to the same adapter it
     * passes here; a parent that is not a ComposeFragment makes the cast throw.
     */
    @Override
    public final void onClick(final View view) {
        ((ComposeFragment)this.list.adapter.fragment.getParentFragment()).openShowAdmin(this.list.adapter.fragment, 0, this.list.adapter.groupId);
    }
}
