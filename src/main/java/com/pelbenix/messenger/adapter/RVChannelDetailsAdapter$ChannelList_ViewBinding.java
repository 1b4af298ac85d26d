/*
 * Looks up each view of the channel list card in the item view, stores it in the holder's fields
 * and clears them again on unbind. ButterKnife.bind in the holder's constructor creates it, and
 * every layout id used here equals the @BindView id on the same field. The constructor and unbind
 * must stay in step: a newly bound field needs a lookup here and a reset in unbind.
 */
package com.pelbenix.messenger.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.CardView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;

import unnamed.ViewFinder;

public class RVChannelDetailsAdapter$ChannelList_ViewBinding implements Unbinder
{
    /**
     * Holder being filled; set to null by unbind, which marks the bindings as released.
     */
    private RVChannelDetailsAdapter$ChannelList target;
    
    @UiThread
    public RVChannelDetailsAdapter$ChannelList_ViewBinding(final RVChannelDetailsAdapter$ChannelList target, final View view) {
        this.target = target;
        // Each lookup passes the item view, the field's layout id and a label naming the field;
        // typed lookups also pass the field's class so the result fits the field.
        target.title = ViewFinder.findRequiredViewAs(view, 2131297956, "field 'title'", TextView.class);
        target.memberList = ViewFinder.findRequiredViewAs(view, 2131297346, "field 'memberList'", LinearLayout.class);
        target.adminList = ViewFinder.findRequiredViewAs(view, 2131296407, "field 'adminList'", LinearLayout.class);
        target.ln_header = ViewFinder.findRequiredViewAs(view, 2131297255, "field 'ln_header'", LinearLayout.class);
        target.cardview = ViewFinder.findRequiredViewAs(view, 2131296565, "field 'cardview'", CardView.class);
        target.tv_admin_label = ViewFinder.findRequiredViewAs(view, 2131297833, "field 'tv_admin_label'", TextView.class);
        target.tv_member_label = ViewFinder.findRequiredViewAs(view, 2131297915, "field 'tv_member_label'", TextView.class);
        target.iv_member = ViewFinder.findRequiredViewAs(view, 2131297052, "field 'iv_member'", ImageView.class);
        target.iv_admin = ViewFinder.findRequiredViewAs(view, 2131297020, "field 'iv_admin'", ImageView.class);
        // divider is declared as a plain View, so it uses the untyped lookup.
        target.divider = ViewFinder.findRequiredView(view, 2131296690, "field 'divider'");
    }
    
    @Override
    @CallSuper
    public final void unbind() {
        final RVChannelDetailsAdapter$ChannelList target = this.target;
        // A second unbind throws IllegalStateException instead of passing silently.
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        // The target reference is dropped before the fields are reset; the holder's adapter is not
        // a bound field and is left alone.
        this.target = null;
        target.title = null;
        target.memberList = null;
        target.adminList = null;
        target.ln_header = null;
        target.cardview = null;
        target.tv_admin_label = null;
        target.tv_member_label = null;
        target.iv_member = null;
        target.iv_admin = null;
        target.divider = null;
    }
}
