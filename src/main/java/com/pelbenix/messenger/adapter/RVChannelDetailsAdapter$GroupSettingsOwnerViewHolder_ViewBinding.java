/*
 * Binds and unbinds the owner settings holder's views by hand. The constructor takes the holder
 * and its root view, looks up each view by its numeric id through ViewFinder, and writes it into
 * the matching package-private field. The holder's own constructor reaches this one through
 * ButterKnife.bind, so it runs before the theming code there. unbind later nulls the same fields
 * and can succeed only once per binding.
 */
package com.pelbenix.messenger.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.CardView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;

import com.rey.material.widget.Switch;

import unnamed.ViewFinder;

/**
 * Implementing Unbinder makes this the object that ButterKnife.bind returns, and unbind is reached
 * through that interface.
 */
public class RVChannelDetailsAdapter$GroupSettingsOwnerViewHolder_ViewBinding
        implements Unbinder {
    /**
     * The holder being bound is non-null from construction until unbind and null afterwards, which
     * is how a repeated unbind is detected.
     */
    private RVChannelDetailsAdapter$GroupSettingsOwnerViewHolder target;

    @UiThread
    public RVChannelDetailsAdapter$GroupSettingsOwnerViewHolder_ViewBinding(
            RVChannelDetailsAdapter$GroupSettingsOwnerViewHolder viewHolder,
            View view) {
        target = viewHolder;
        // The typed lookup returns the view as the requested class, so a TextView field receives a
        // TextView, and the string naming the target field is passed along with the id. This id,
        // 2131297956, is the same number as the holder's @BindView on title, and each line below
        // pairs a field with its annotation's id in the same way.
        viewHolder.title = ViewFinder.findRequiredViewAsType(view, 2131297956, "field 'title'", TextView.class);
        viewHolder.mute_text = ViewFinder.findRequiredViewAsType(view, 2131297916, "field 'mute_text'",
                TextView.class);
        viewHolder.add_member_text = ViewFinder.findRequiredViewAsType(view, 2131297832,
                "field 'add_member_text'", TextView.class);
        viewHolder.tvGroupType = ViewFinder.findRequiredViewAsType(view, 2131297893, "field 'tvGroupType'",
                TextView.class);
        viewHolder.tv_group_typeTitle = ViewFinder.findRequiredViewAsType(view, 2131297894,
                "field 'tv_group_typeTitle'", TextView.class);
        viewHolder.tvLink = ViewFinder.findRequiredViewAsType(view, 2131297905, "field 'tvLink'",
                TextView.class);
        viewHolder.tv_linkTitle = ViewFinder.findRequiredViewAsType(view, 2131297908, "field 'tv_linkTitle'",
                TextView.class);
        viewHolder.tvLinkIdTitle = ViewFinder.findRequiredViewAsType(view, 2131297907, "field 'tvLinkIdTitle'",
                TextView.class);
        viewHolder.tvLinkId = ViewFinder.findRequiredViewAsType(view, 2131297906, "field 'tvLinkId'",
                TextView.class);
        viewHolder.tv_media_gallery = ViewFinder.findRequiredViewAsType(view, 2131297914,
                "field 'tv_media_gallery'", TextView.class);
        viewHolder.tv_ads = ViewFinder.findRequiredViewAsType(view, 2131297834, "field 'tv_ads'",
                TextView.class);
        viewHolder.tvEmpty = ViewFinder.findRequiredViewAsType(view, 2131297881, "field 'tvEmpty'",
                TextView.class);
        // The Switch class passed here is the com.rey.material one imported above, which matches
        // the holder's field type.
        viewHolder.mute_switch = ViewFinder.findRequiredViewAsType(view, 2131297718, "field 'mute_switch'",
                Switch.class);
        viewHolder.switch_ads = ViewFinder.findRequiredViewAsType(view, 2131297715, "field 'switch_ads'",
                Switch.class);
        viewHolder.ln_gallery = ViewFinder.findRequiredViewAsType(view, 2131297263, "field 'ln_gallery'",
                LinearLayout.class);
        viewHolder.ln_ads = ViewFinder.findRequiredViewAsType(view, 2131297231, "field 'ln_ads'",
                LinearLayout.class);
        viewHolder.iconEditLink = ViewFinder.findRequiredViewAsType(view, 2131296905, "field 'iconEditLink'",
                ImageView.class);
        viewHolder.iconRefreshLinkId = ViewFinder.findRequiredViewAsType(view, 2131296913,
                "field 'iconRefreshLinkId'", ImageView.class);
        viewHolder.add_member_button = ViewFinder.findRequiredViewAsType(view, 2131296956,
                "field 'add_member_button'", ImageView.class);
        viewHolder.iv_divider_identifier = ViewFinder.findRequiredViewAsType(view, 2131297038,
                "field 'iv_divider_identifier'", ImageView.class);
        viewHolder.rl_identifier = ViewFinder.findRequiredViewAsType(view, 2131297536,
                "field 'rl_identifier'", RelativeLayout.class);
        // Fields declared as plain View use the untyped lookup, which needs no class argument
        // because any view fits.
        viewHolder.ln_addMember = ViewFinder.findRequiredView(view, 2131297229, "field 'ln_addMember'");
        viewHolder.ln_groupType = ViewFinder.findRequiredView(view, 2131297254, "field 'ln_groupType'");
        viewHolder.rl_groupLink = ViewFinder.findRequiredView(view, 2131297537, "field 'rl_groupLink'");
        viewHolder.rl_groupLinkId = ViewFinder.findRequiredView(view, 2131297538, "field 'rl_groupLinkId'");
        viewHolder.lnEmpty = ViewFinder.findRequiredView(view, 2131297251, "field 'lnEmpty'");
        viewHolder.divider_ads = ViewFinder.findRequiredView(view, 2131296711, "field 'divider_ads'");
        viewHolder.mLayoutReportAbuse = ViewFinder.findRequiredView(view, 2131297103, "field 'mLayoutReportAbuse'");
        // Each lookup writes a different field and none reads another, so the order of these lines
        // has no effect on the result.
        viewHolder.cardview = ViewFinder.findRequiredViewAsType(view, 2131296565, "field 'cardview'", CardView.class);
        viewHolder.ln_header = ViewFinder.findRequiredViewAsType(view, 2131297255, "field 'ln_header'", LinearLayout.class);
        viewHolder.divider1 = ViewFinder.findRequiredView(view, 2131296691, "field 'divider1'");
        viewHolder.divider2 = ViewFinder.findRequiredView(view, 2131296702, "field 'divider2'");
        viewHolder.divider3 = ViewFinder.findRequiredView(view, 2131296704, "field 'divider3'");
        viewHolder.divider4 = ViewFinder.findRequiredView(view, 2131296705, "field 'divider4'");
        viewHolder.divider5 = ViewFinder.findRequiredView(view, 2131296706, "field 'divider5'");
        viewHolder.divider6 = ViewFinder.findRequiredView(view, 2131296707, "field 'divider6'");
    }

    /**
     * A second call finds target null and throws IllegalStateException without clearing anything.
     */
    @Override
    @CallSuper
    public final void unbind() {
        RVChannelDetailsAdapter$GroupSettingsOwnerViewHolder holder = target;
        if (holder == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        // target is cleared before the fields, which marks the binding as spent. Each bound field
        // is then set to null, releasing this holder's references to the old view tree.
        target = null;
        holder.title = null;
        holder.mute_text = null;
        holder.add_member_text = null;
        holder.tvGroupType = null;
        holder.tv_group_typeTitle = null;
        holder.tvLink = null;
        holder.tv_linkTitle = null;
        holder.tvLinkIdTitle = null;
        holder.tvLinkId = null;
        holder.tv_media_gallery = null;
        holder.tv_ads = null;
        holder.tvEmpty = null;
        holder.mute_switch = null;
        holder.switch_ads = null;
        holder.ln_gallery = null;
        holder.ln_ads = null;
        holder.iconEditLink = null;
        holder.iconRefreshLinkId = null;
        holder.add_member_button = null;
        holder.iv_divider_identifier = null;
        holder.rl_identifier = null;
        holder.ln_addMember = null;
        holder.ln_groupType = null;
        holder.rl_groupLink = null;
        holder.rl_groupLinkId = null;
        holder.lnEmpty = null;
        holder.divider_ads = null;
        holder.mLayoutReportAbuse = null;
        holder.cardview = null;
        holder.ln_header = null;
        holder.divider1 = null;
        holder.divider2 = null;
        holder.divider3 = null;
        holder.divider4 = null;
        holder.divider5 = null;
        holder.divider6 = null;
    }
}
