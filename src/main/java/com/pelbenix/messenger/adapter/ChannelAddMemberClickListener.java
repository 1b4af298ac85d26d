/*
 * Opens the contact picker of the parent ComposeFragment when the channel details add-member
 * control is tapped, passing the adapter's fragment and fixed arguments.
 */
package com.pelbenix.messenger.adapter;

import android.view.View;

import com.pelbenix.messenger.activity.ComposeFragment;

final class ChannelAddMemberClickListener implements View.OnClickListener
{
    final RVChannelDetailsAdapter adapter;
    
    ChannelAddMemberClickListener(final RVChannelDetailsAdapter adapter) {
        this.adapter = adapter;
    }
    
    /**
     * The parent fragment must be a ComposeFragment or the cast throws; the fourth argument is a
     * constant 0L where the member-list listener passes groupId.
     */
    @Override
    public final void onClick(final View view) {
        ((ComposeFragment)this.adapter.fragment.getParentFragment()).openContactPicker(this.adapter.fragment, 0, true, 0L, true);
    }
}
