/*
 * Writes the contact row's views into the holder's package-private fields by resource id and nulls
 * them on unbind. ButterKnife.bind finds this class by the holder's class name plus _ViewBinding.
 * unbind throws IllegalStateException once target is null, so a second call fails.
 */
package com.pelbenix.messenger.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;

import com.facebook.drawee.view.SimpleDraweeView;
import com.pelbenix.messenger.R;

import unnamed.ViewFinder;

public class RVSearchAdapter$ContactViewHolder_ViewBinding implements Unbinder {
    private RVSearchAdapter$ContactViewHolder target;

    @UiThread
    public RVSearchAdapter$ContactViewHolder_ViewBinding(RVSearchAdapter$ContactViewHolder contactViewHolder, View view) {
        target = contactViewHolder;
        // Lookups run in a different order from the field declarations; each assigns one field
        // independently.
        contactViewHolder.name = ViewFinder.findRequiredViewAsType(view, R.id.name, "field 'name'", TextView.class);
        contactViewHolder.tv_last_seen = ViewFinder.findRequiredViewAsType(view, R.id.tv_last_seen, "field 'tv_last_seen'", TextView.class);
        contactViewHolder.tvInvite = ViewFinder.findRequiredViewAsType(view, R.id.tvInvite, "field 'tvInvite'", TextView.class);
        contactViewHolder.thumbnail = ViewFinder.findRequiredViewAsType(view, R.id.thumbnail, "field 'thumbnail'", SimpleDraweeView.class);
        contactViewHolder.rl_contact = ViewFinder.findRequiredViewAsType(view, R.id.rl_contact, "field 'rl_contact'", RelativeLayout.class);
        // The divider is a plain View, fetched without a class argument.
        contactViewHolder.divider = ViewFinder.findRequiredView(view, R.id.view_divider, "field 'divider'");
    }

    @Override
    @CallSuper
    public final void unbind() {
        RVSearchAdapter$ContactViewHolder contactViewHolder = target;
        if (contactViewHolder == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        // target is cleared before the fields so a repeated unbind is caught by the null check
        // above.
        target = null;
        contactViewHolder.name = null;
        contactViewHolder.tv_last_seen = null;
        contactViewHolder.tvInvite = null;
        contactViewHolder.thumbnail = null;
        contactViewHolder.rl_contact = null;
        contactViewHolder.divider = null;
    }
}
