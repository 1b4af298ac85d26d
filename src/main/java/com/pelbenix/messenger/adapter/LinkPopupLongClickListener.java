/*
 * Long-press handler that asks the adapter to show its link popup for the pressed view.
 */
package com.pelbenix.messenger.adapter;

import android.view.View;

final class LinkPopupLongClickListener implements View.OnLongClickListener {
    final RVChannelDetailsAdapter adapter;

    LinkPopupLongClickListener(RVChannelDetailsAdapter adapter)
    {
        this.adapter = adapter;
    }

    public final boolean onLongClick(View view)
    {
        adapter.showLinkPopup(view);
        // Returning false leaves the long press unconsumed.
        return false;
    }
}
