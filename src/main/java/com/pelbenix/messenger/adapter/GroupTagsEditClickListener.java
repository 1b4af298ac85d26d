/*
 * On click, sets pendingRequestId to the fixed value "444" and asks the MainActivity hosting the
 * fragment to show the chips dialog for this group id and list.
 */
package com.pelbenix.messenger.adapter;

import android.view.View;

import com.pelbenix.messenger.activity.MainActivity;

import java.util.ArrayList;

final  class GroupTagsEditClickListener implements View.OnClickListener
{
    /**
     * A raw ArrayList is received at construction and passed on unchanged; no element type is
     * fixed here.
     */
    final ArrayList list;
    final RVGroupDetailsAdapter adapter;
    
    GroupTagsEditClickListener(final RVGroupDetailsAdapter adapter, final ArrayList list) {
        this.adapter = adapter;
        this.list = list;
    }
    
    @Override
    public void onClick(final View view) {
        this.adapter.pendingRequestId = "444";
        ((MainActivity)this.adapter.fragment.getActivity()).showChipsDialog(this.adapter.fragment.getContext(), String.valueOf(this.adapter.groupInfo.groupId), this.list);
    }
}
