/*
 * On click, asks the parent fragment, cast to ComposeFragment, to open the group fragment for the
 * adapter's groupId; a parent of any other type raises ClassCastException.
 */
package com.pelbenix.messenger.adapter;

import android.view.View;

import com.pelbenix.messenger.activity.ComposeFragment;

final class GroupGalleryClickListener implements View.OnClickListener
{
    final RVGroupDetailsAdapter adapter;
    
    GroupGalleryClickListener(final RVGroupDetailsAdapter adapter) {
        this.adapter = adapter;
    }
    
    @Override
    public void onClick(final View view) {
        ((ComposeFragment)this.adapter.fragment.getParentFragment()).openGroupFragment(this.adapter.groupId);
    }
}
