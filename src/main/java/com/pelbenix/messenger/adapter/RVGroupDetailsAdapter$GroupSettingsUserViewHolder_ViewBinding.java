/*
 * Looks up each view of a group settings card by id and stores it in the matching field of the
 * holder, then clears all of those fields again on unbind. Fields typed as a specific widget go
 * through the typed lookup, and fields declared as plain View go through the untyped one. unbind
 * works once: it drops its own holder reference first and throws IllegalStateException on any
 * later call. The fields assigned here mirror the holder's @BindView fields and must be kept in
 * step with them.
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

public class RVGroupDetailsAdapter$GroupSettingsUserViewHolder_ViewBinding implements Unbinder {
    /**
     * Non-null from construction until the first unbind; null here marks the bindings as already
     * cleared.
     */
    private RVGroupDetailsAdapter$GroupSettingsUserViewHolder holder;
    
    @UiThread
    public RVGroupDetailsAdapter$GroupSettingsUserViewHolder_ViewBinding(final RVGroupDetailsAdapter$GroupSettingsUserViewHolder holder, final View view) {
        this.holder = holder;
        // Each lookup receives the view id, a label naming the target field, and, for typed
        // fields, the class the view is expected to have.
        holder.title = ViewFinder.findRequiredViewAsType(view, 2131297956, "field 'title'", TextView.class);
        holder.mute_text = ViewFinder.findRequiredViewAsType(view, 2131297916, "field 'mute_text'", TextView.class);
        holder.tvLink = ViewFinder.findRequiredViewAsType(view, 2131297905, "field 'tvLink'", TextView.class);
        holder.tv_identifier_label = ViewFinder.findRequiredViewAsType(view, 2131297897, "field 'tv_identifier_label'", TextView.class);
        holder.tv_identifier = ViewFinder.findRequiredViewAsType(view, 2131297896, "field 'tv_identifier'", TextView.class);
        holder.tv_linkTitle = ViewFinder.findRequiredViewAsType(view, 2131297908, "field 'tv_linkTitle'", TextView.class);
        holder.tv_addmember = ViewFinder.findRequiredViewAsType(view, 2131297832, "field 'tv_addmember'", TextView.class);
        holder.mute_switch = ViewFinder.findRequiredViewAsType(view, 2131297718, "field 'mute_switch'", Switch.class);
        // Fields declared as plain View use the untyped lookup, which takes no class argument.
        holder.ln_gallery = ViewFinder.findRequiredView(view, 2131297263, "field 'ln_gallery'");
        holder.ln_link = ViewFinder.findRequiredView(view, 2131297260, "field 'ln_link'");
        holder.lnAddMember = ViewFinder.findRequiredView(view, 2131297229, "field 'lnAddMember'");
        holder.lnAddMemberParentView = ViewFinder.findRequiredView(view, 2131297230, "field 'lnAddMemberParentView'");
        holder.mLayoutReportAbuse = ViewFinder.findRequiredView(view, 2131297103, "field 'mLayoutReportAbuse'");
        holder.ln_header = ViewFinder.findRequiredViewAsType(view, 2131297255, "field 'ln_header'", LinearLayout.class);
        holder.cardview = ViewFinder.findRequiredViewAsType(view, 2131296565, "field 'cardview'", CardView.class);
        holder.img_addmember = ViewFinder.findRequiredViewAsType(view, 2131296956, "field 'img_addmember'", ImageView.class);
        holder.tv_media_gallery = ViewFinder.findRequiredViewAsType(view, 2131297914, "field 'tv_media_gallery'", TextView.class);
        holder.iv_media_gallery = ViewFinder.findRequiredViewAsType(view, 2131297051, "field 'iv_media_gallery'", ImageView.class);
        holder.divider1 = ViewFinder.findRequiredView(view, 2131296691, "field 'divider1'");
        holder.divider2 = ViewFinder.findRequiredView(view, 2131296702, "field 'divider2'");
        holder.divider3 = ViewFinder.findRequiredView(view, 2131296704, "field 'divider3'");
        holder.divider4 = ViewFinder.findRequiredView(view, 2131296705, "field 'divider4'");
        holder.divider5 = ViewFinder.findRequiredView(view, 2131296706, "field 'divider5'");
    }
    
    @CallSuper
    @Override
    public final void unbind() {
        final RVGroupDetailsAdapter$GroupSettingsUserViewHolder holder = this.holder;
        // A repeated unbind ends here, because the first call set this.holder to null.
        if (holder == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        // This reference is cleared before the fields, so the guard above trips on every later
        // call.
        this.holder = null;
        // Nulling each field stops the holder from referencing the card's views. After this, any
        // holder code that touches them would throw a NullPointerException.
        holder.title = null;
        holder.mute_text = null;
        holder.tvLink = null;
        holder.tv_identifier_label = null;
        holder.tv_identifier = null;
        holder.tv_linkTitle = null;
        holder.tv_addmember = null;
        holder.mute_switch = null;
        holder.ln_gallery = null;
        holder.ln_link = null;
        holder.lnAddMember = null;
        holder.lnAddMemberParentView = null;
        holder.mLayoutReportAbuse = null;
        holder.ln_header = null;
        holder.cardview = null;
        holder.img_addmember = null;
        holder.tv_media_gallery = null;
        holder.iv_media_gallery = null;
        holder.divider1 = null;
        holder.divider2 = null;
        holder.divider3 = null;
        holder.divider4 = null;
        holder.divider5 = null;
    }
}
