/*
 * Click handler that asks the enclosing ComposeFragment to open the adapter's group.
 */
package com.pelbenix.messenger.adapter;

import android.view.View;

import com.pelbenix.messenger.activity.ComposeFragment;

final class OpenGroupClickListener implements View.OnClickListener {
    final RVChannelDetailsAdapter adapter;

    OpenGroupClickListener(RVChannelDetailsAdapter adapter)
    {
        this.adapter = adapter;
    }

    /**
     * The parent fragment must be a ComposeFragment, or the cast throws.
     */
    public final void onClick(View view)
    {
        ((ComposeFragment)adapter.fragment.getParentFragment()).openGroup(adapter.groupId);
    }
}
