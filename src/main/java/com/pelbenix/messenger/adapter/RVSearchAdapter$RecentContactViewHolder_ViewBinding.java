/*
 * Binds the single horizontal scroll view of the recent-contacts row by resource id and clears it
 * on unbind. ButterKnife.bind finds this class by the holder's class name plus _ViewBinding. A
 * second unbind finds target null and throws IllegalStateException.
 */
package com.pelbenix.messenger.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.HorizontalScrollView;

import butterknife.Unbinder;

import com.pelbenix.messenger.R;

import unnamed.ViewFinder;

public class RVSearchAdapter$RecentContactViewHolder_ViewBinding implements Unbinder {
    private RVSearchAdapter$RecentContactViewHolder target;

    @UiThread
    public RVSearchAdapter$RecentContactViewHolder_ViewBinding(RVSearchAdapter$RecentContactViewHolder recentContactViewHolder, View view) {
        target = recentContactViewHolder;
        recentContactViewHolder.hsRecentContact = ViewFinder.findRequiredViewAsType(view, R.id.hs_recent_contact, "field 'hsRecentContact'", HorizontalScrollView.class);
    }

    @Override
    @CallSuper
    public final void unbind() {
        RVSearchAdapter$RecentContactViewHolder recentContactViewHolder = target;
        if (recentContactViewHolder == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        // Clearing target before the field makes the null check above catch any later unbind.
        target = null;
        recentContactViewHolder.hsRecentContact = null;
    }
}
