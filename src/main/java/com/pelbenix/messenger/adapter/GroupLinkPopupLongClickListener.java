/*
 * Long-press handler that shows the adapter's link popup anchored to the pressed view.
 */
package com.pelbenix.messenger.adapter;

import android.view.View;

final class GroupLinkPopupLongClickListener implements View.OnLongClickListener
{
    final RVGroupDetailsAdapter adapter;
    
    GroupLinkPopupLongClickListener(final RVGroupDetailsAdapter adapter) {
        this.adapter = adapter;
    }
    
    @Override
    public boolean onLongClick(final View anchor) {
        this.adapter.showLinkPopup(anchor);
        // Returns false, so the long press is reported as not consumed.
        return false;
    }
}
