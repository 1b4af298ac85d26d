package com.pelbenix.messenger.adapter;

import android.view.View;

final class RVGroupDetailsAdapter$21 implements View.OnLongClickListener
{
    final RVGroupDetailsAdapter adapter;
    
    RVGroupDetailsAdapter$21(final RVGroupDetailsAdapter adapter) {
        this.adapter = adapter;
    }
    
    @Override
    public boolean onLongClick(final View anchor) {
        // Returning false leaves the long press unconsumed after the popup opens.
        this.adapter.showLinkPopup(anchor);
        return false;
    }
}
