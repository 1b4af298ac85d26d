/*
 * Same action as GroupAddMemberClickListener: casts the fragment's parent to ComposeFragment and
 * opens the contact picker with the fragment and the fixed arguments 0, true, 0L, true.
 */
package com.pelbenix.messenger.adapter;

import android.view.View;

import com.pelbenix.messenger.activity.ComposeFragment;

final class GroupContactPickerClickListener implements View.OnClickListener
{
    final RVGroupDetailsAdapter adapter;
    
    GroupContactPickerClickListener(final RVGroupDetailsAdapter adapter) {
        this.adapter = adapter;
    }
    
    @Override
    public void onClick(final View view) {
        ((ComposeFragment)this.adapter.fragment.getParentFragment()).openContactPicker(this.adapter.fragment, 0, true, 0L, true);
    }
}
