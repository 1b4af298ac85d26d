/*
 * Fills and clears the user settings holder's bound fields. The constructor looks up each view by
 * id in the supplied root view and assigns it to the matching field. It uses the typed lookup for
 * TextView, Switch, CardView, LinearLayout and ImageView fields and the untyped lookup for View
 * fields. unbind nulls the same fields once and refuses a second call. ButterKnife.bind in the
 * holder's constructor is what runs this constructor.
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

public class RVChannelDetailsAdapter$GroupSettingsUserViewHolder_ViewBinding
        implements Unbinder {
    /**
     * Set in the constructor and nulled by the first unbind; a null value is what marks the
     * bindings as cleared.
     */
    private RVChannelDetailsAdapter$GroupSettingsUserViewHolder target;

    @UiThread
    public RVChannelDetailsAdapter$GroupSettingsUserViewHolder_ViewBinding(
            RVChannelDetailsAdapter$GroupSettingsUserViewHolder viewHolder,
            View view) {
        target = viewHolder;
        // Every id here repeats the one in the matching @BindView on the holder, for example
        // 2131297956 for title. At run time these numbers, not the annotations, decide which view
        // lands in each field.
        viewHolder.title = ViewFinder.findRequiredViewAsType(view, 2131297956, "field 'title'", TextView.class);
        viewHolder.mute_text = ViewFinder.findRequiredViewAsType(view, 2131297916, "field 'mute_text'",
                TextView.class);
        viewHolder.tvLink = ViewFinder.findRequiredViewAsType(view, 2131297905, "field 'tvLink'",
                TextView.class);
        viewHolder.tv_linkTitle = ViewFinder.findRequiredViewAsType(view, 2131297908, "field 'tv_linkTitle'",
                TextView.class);
        viewHolder.tv_identifier = ViewFinder.findRequiredViewAsType(view, 2131297896, "field 'tv_identifier'",
                TextView.class);
        viewHolder.tv_identifier_label = ViewFinder.findRequiredViewAsType(view, 2131297897,
                "field 'tv_identifier_label'", TextView.class);
        viewHolder.tv_addmember = ViewFinder.findRequiredViewAsType(view, 2131297832, "field 'tv_addmember'",
                TextView.class);
        viewHolder.tv_media_gallery = ViewFinder.findRequiredViewAsType(view, 2131297914,
                "field 'tv_media_gallery'", TextView.class);
        viewHolder.mute_switch = ViewFinder.findRequiredViewAsType(view, 2131297718, "field 'mute_switch'",
                Switch.class);
        // ln_gallery is looked up untyped because this holder declares it as a plain View. The
        // owner binding casts the same id to LinearLayout.
        viewHolder.ln_gallery = ViewFinder.findRequiredView(view, 2131297263, "field 'ln_gallery'");
        viewHolder.ln_link = ViewFinder.findRequiredView(view, 2131297260, "field 'ln_link'");
        viewHolder.lnAddMember = ViewFinder.findRequiredView(view, 2131297229, "field 'lnAddMember'");
        viewHolder.lnAddMemberParentView = ViewFinder.findRequiredView(view, 2131297230,
                "field 'lnAddMemberParentView'");
        viewHolder.ln_identifier = ViewFinder.findRequiredView(view, 2131297258, "field 'ln_identifier'");
        viewHolder.mLayoutReportAbuse = ViewFinder.findRequiredView(view, 2131297103, "field 'mLayoutReportAbuse'");
        viewHolder.cardview = ViewFinder.findRequiredViewAsType(view, 2131296565, "field 'cardview'", CardView.class);
        viewHolder.ln_header = ViewFinder.findRequiredViewAsType(view, 2131297255, "field 'ln_header'", LinearLayout.class);
        viewHolder.divider1 = ViewFinder.findRequiredView(view, 2131296691, "field 'divider1'");
        viewHolder.divider2 = ViewFinder.findRequiredView(view, 2131296702, "field 'divider2'");
        viewHolder.divider3 = ViewFinder.findRequiredView(view, 2131296704, "field 'divider3'");
        viewHolder.divider4 = ViewFinder.findRequiredView(view, 2131296705, "field 'divider4'");
        viewHolder.divider5 = ViewFinder.findRequiredView(view, 2131296706, "field 'divider5'");
        // The icon fields are bound last, but each lookup writes only its own field, so the order
        // has no effect on the result.
        viewHolder.img_addmember = ViewFinder.findRequiredViewAsType(view, 2131296956, "field 'img_addmember'", ImageView.class);
        viewHolder.iv_media_gallery = ViewFinder.findRequiredViewAsType(view, 2131297051, "field 'iv_media_gallery'", ImageView.class);
    }

    /**
     * This is reached through the Unbinder interface. A second call throws IllegalStateException
     * because target is already null.
     */
    @Override
    @CallSuper
    public final void unbind() {
        RVChannelDetailsAdapter$GroupSettingsUserViewHolder holder = target;
        if (holder == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        // Clearing target first marks the binding as spent. The following lines drop each of the
        // holder's view references, so the old view tree is no longer held through it.
        target = null;
        holder.title = null;
        holder.mute_text = null;
        holder.tvLink = null;
        holder.tv_linkTitle = null;
        holder.tv_identifier = null;
        holder.tv_identifier_label = null;
        holder.tv_addmember = null;
        holder.tv_media_gallery = null;
        holder.mute_switch = null;
        holder.ln_gallery = null;
        holder.ln_link = null;
        holder.lnAddMember = null;
        holder.lnAddMemberParentView = null;
        holder.ln_identifier = null;
        holder.mLayoutReportAbuse = null;
        holder.cardview = null;
        holder.ln_header = null;
        holder.divider1 = null;
        holder.divider2 = null;
        holder.divider3 = null;
        holder.divider4 = null;
        holder.divider5 = null;
        holder.img_addmember = null;
        holder.iv_media_gallery = null;
    }
}
