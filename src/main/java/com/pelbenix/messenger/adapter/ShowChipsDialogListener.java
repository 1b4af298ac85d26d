/*
 * Click handler that marks the adapter as waiting on an admin edit and opens the main activity's
 * chips dialog for the group with the given items.
 */
package com.pelbenix.messenger.adapter;

import android.view.View;

import com.pelbenix.messenger.activity.MainActivity;

import java.util.ArrayList;

final class ShowChipsDialogListener implements View.OnClickListener {

    final RVChannelDetailsAdapter adapter;
    final ArrayList items;

    ShowChipsDialogListener(RVChannelDetailsAdapter adapter, ArrayList items)
    {
        this.adapter = adapter;
        this.items = items;
    }

    public final void onClick(View view)
    {
        // The pending id is set before the dialog opens, and the hosting activity must be a
        // MainActivity or the cast throws.
        adapter.pendingRequestId = DescriptionEditListener.EDIT_ADMINS_REQUEST_ID;
        ((MainActivity)adapter.fragment.getActivity()).showChipsDialog(adapter.fragment.getContext(), String.valueOf(adapter.group.groupId), items);
    }
}
