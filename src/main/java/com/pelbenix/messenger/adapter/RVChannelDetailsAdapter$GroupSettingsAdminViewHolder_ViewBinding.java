/*
 * Fills the admin settings holder's 26 view fields from its item view and clears them in unbind.
 * ButterKnife.bind in the holder's constructor creates it, so every lookup has happened before the
 * holder styles its views. Each id passed here equals the @BindView id on the same field, and the
 * lookups do not depend on one another, so their order is free. unbind resets the same 26 fields
 * so the holder stops referencing its views once released.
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

import com.rey.material.widget.Switch;

import unnamed.ViewFinder;

public class RVChannelDetailsAdapter$GroupSettingsAdminViewHolder_ViewBinding implements Unbinder
{
    /**
     * Holder being filled; null after unbind, which is how a repeated unbind is detected.
     */
    private RVChannelDetailsAdapter$GroupSettingsAdminViewHolder target;
    
    @UiThread
    public RVChannelDetailsAdapter$GroupSettingsAdminViewHolder_ViewBinding(final RVChannelDetailsAdapter$GroupSettingsAdminViewHolder target, final View view) {
        this.target = target;
        // Fields declared as plain View (ln_addMember, mLayoutReportAbuse and the six dividers)
        // use the untyped lookup; the rest pass their class so the result matches the field type.
        target.ln_addMember = ViewFinder.findRequiredView(view, 2131297229, "field 'ln_addMember'");
        target.mLayoutReportAbuse = ViewFinder.findRequiredView(view, 2131297103, "field 'mLayoutReportAbuse'");
        target.title = ViewFinder.findRequiredViewAs(view, 2131297956, "field 'title'", TextView.class);
        target.mute_text = ViewFinder.findRequiredViewAs(view, 2131297916, "field 'mute_text'", TextView.class);
        target.add_member_text = ViewFinder.findRequiredViewAs(view, 2131297832, "field 'add_member_text'", TextView.class);
        target.tvLink = ViewFinder.findRequiredViewAs(view, 2131297905, "field 'tvLink'", TextView.class);
        target.tv_identifier = ViewFinder.findRequiredViewAs(view, 2131297896, "field 'tv_identifier'", TextView.class);
        // mute_switch is the com.rey.material Switch, matching the holder's field type, not the
        // Android widget.
        target.mute_switch = ViewFinder.findRequiredViewAs(view, 2131297718, "field 'mute_switch'", Switch.class);
        target.add_member_button = ViewFinder.findRequiredViewAs(view, 2131296956, "field 'add_member_button'", ImageView.class);
        target.ln_gallery = ViewFinder.findRequiredViewAs(view, 2131297263, "field 'ln_gallery'", LinearLayout.class);
        target.ln_link = ViewFinder.findRequiredViewAs(view, 2131297260, "field 'ln_link'", LinearLayout.class);
        target.ln_identifier = ViewFinder.findRequiredViewAs(view, 2131297258, "field 'ln_identifier'", LinearLayout.class);
        target.ln_header = ViewFinder.findRequiredViewAs(view, 2131297255, "field 'ln_header'", LinearLayout.class);
        target.tv_ads = ViewFinder.findRequiredViewAs(view, 2131297834, "field 'tv_ads'", TextView.class);
        target.tv_linkTitle = ViewFinder.findRequiredViewAs(view, 2131297908, "field 'tv_linkTitle'", TextView.class);
        target.tv_media_gallery = ViewFinder.findRequiredViewAs(view, 2131297914, "field 'tv_media_gallery'", TextView.class);
        target.tv_identifier_label = ViewFinder.findRequiredViewAs(view, 2131297897, "field 'tv_identifier_label'", TextView.class);
        target.icon_refreshId = ViewFinder.findRequiredViewAs(view, 2131296913, "field 'icon_refreshId'", ImageView.class);
        target.iv_media_gallery = ViewFinder.findRequiredViewAs(view, 2131297051, "field 'iv_media_gallery'", ImageView.class);
        target.cardview = ViewFinder.findRequiredViewAs(view, 2131296565, "field 'cardview'", CardView.class);
        // Each divider id is taken from that field's @BindView annotation; the six ids do not form
        // a consecutive run, so they cannot be counted up from the first.
        target.divider1 = ViewFinder.findRequiredView(view, 2131296691, "field 'divider1'");
        target.divider2 = ViewFinder.findRequiredView(view, 2131296702, "field 'divider2'");
        target.divider3 = ViewFinder.findRequiredView(view, 2131296704, "field 'divider3'");
        target.divider4 = ViewFinder.findRequiredView(view, 2131296705, "field 'divider4'");
        target.divider5 = ViewFinder.findRequiredView(view, 2131296706, "field 'divider5'");
        target.divider6 = ViewFinder.findRequiredView(view, 2131296707, "field 'divider6'");
    }
    
    @Override
    @CallSuper
    public final void unbind() {
        final RVChannelDetailsAdapter$GroupSettingsAdminViewHolder target = this.target;
        // Calling unbind a second time throws IllegalStateException.
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        // Clearing target first makes any later unbind fail at once, before the field resets below
        // run.
        this.target = null;
        // Every field assigned in the constructor is reset here in the same order; the holder's
        // final adapter field is not a binding and stays set.
        target.ln_addMember = null;
        target.mLayoutReportAbuse = null;
        target.title = null;
        target.mute_text = null;
        target.add_member_text = null;
        target.tvLink = null;
        target.tv_identifier = null;
        target.mute_switch = null;
        target.add_member_button = null;
        target.ln_gallery = null;
        target.ln_link = null;
        target.ln_identifier = null;
        target.ln_header = null;
        target.tv_ads = null;
        target.tv_linkTitle = null;
        target.tv_media_gallery = null;
        target.tv_identifier_label = null;
        target.icon_refreshId = null;
        target.iv_media_gallery = null;
        target.cardview = null;
        target.divider1 = null;
        target.divider2 = null;
        target.divider3 = null;
        target.divider4 = null;
        target.divider5 = null;
        target.divider6 = null;
    }
}
