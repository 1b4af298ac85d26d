/*
 * Click handler that asks the enclosing ComposeFragment to show its contact picker for the
 * adapter's fragment.
 */
package com.pelbenix.messenger.adapter;

import android.view.View;

import com.pelbenix.messenger.activity.ComposeFragment;

final class OpenContactPickerClickListener implements View.OnClickListener {
    final RVChannelDetailsAdapter adapter;

    OpenContactPickerClickListener(RVChannelDetailsAdapter adapter)
    {
        this.adapter = adapter;
    }

    /**
     * The parent fragment must be a ComposeFragment, or the cast throws.
     */
    public final void onClick(View view)
    {
        ((ComposeFragment)adapter.fragment.getParentFragment()).showContactPicker(adapter.fragment, 0, true, 0L,  true);
    }
}
