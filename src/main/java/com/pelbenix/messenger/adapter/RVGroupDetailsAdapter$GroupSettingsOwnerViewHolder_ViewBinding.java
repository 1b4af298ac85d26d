/*
 * Fills the owner settings holder's view fields from a root view and clears them on unbind. The
 * constructor stores the holder. For each field, it finds the view through ViewFinder by the id
 * from the holder's @BindView annotation, passing the type to cast to where the field is narrower
 * than View. unbind copies and clears the stored holder, then nulls every field the constructor
 * set. Once the holder is cleared, a further unbind throws IllegalStateException.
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

public class RVGroupDetailsAdapter$GroupSettingsOwnerViewHolder_ViewBinding implements Unbinder {
   /**
    * Non-null only between construction and the first unbind. The null check in unbind is the only
    * guard against unbinding twice.
    */
   private RVGroupDetailsAdapter$GroupSettingsOwnerViewHolder target;

   /**
    * Annotated to run on the UI thread, where the view lookups happen.
    */
   @UiThread
   public RVGroupDetailsAdapter$GroupSettingsOwnerViewHolder_ViewBinding(RVGroupDetailsAdapter$GroupSettingsOwnerViewHolder target, View view) {
      this.target = target;
      // The ids here repeat the holder's annotations one for one. Changing an id in one place
      // without the other makes the two disagree on which view a field holds.
      target.title = ViewFinder.findRequiredViewAsType(view, 2131297956, "field 'title'", TextView.class);
      target.mute_text = ViewFinder.findRequiredViewAsType(view, 2131297916, "field 'mute_text'", TextView.class);
      target.add_member_text = ViewFinder.findRequiredViewAsType(view, 2131297832, "field 'add_member_text'", TextView.class);
      target.tvGroupType = ViewFinder.findRequiredViewAsType(view, 2131297893, "field 'tvGroupType'", TextView.class);
      target.tv_group_typeTitle = ViewFinder.findRequiredViewAsType(view, 2131297894, "field 'tv_group_typeTitle'", TextView.class);
      target.tvLink = ViewFinder.findRequiredViewAsType(view, 2131297905, "field 'tvLink'", TextView.class);
      target.tv_linkTitle = ViewFinder.findRequiredViewAsType(view, 2131297908, "field 'tv_linkTitle'", TextView.class);
      target.tvLinkIdTitle = ViewFinder.findRequiredViewAsType(view, 2131297907, "field 'tvLinkIdTitle'", TextView.class);
      target.tvLinkId = ViewFinder.findRequiredViewAsType(view, 2131297906, "field 'tvLinkId'", TextView.class);
      target.tv_media_gallery = ViewFinder.findRequiredViewAsType(view, 2131297914, "field 'tv_media_gallery'", TextView.class);
      target.tv_ads = ViewFinder.findRequiredViewAsType(view, 2131297834, "field 'tv_ads'", TextView.class);
      target.tvEmpty = ViewFinder.findRequiredViewAsType(view, 2131297881, "field 'tvEmpty'", TextView.class);
      // Both switches are cast to the com.rey.material Switch type the holder declares, so the
      // layout must use that widget for these ids.
      target.mute_switch = ViewFinder.findRequiredViewAsType(view, 2131297718, "field 'mute_switch'", Switch.class);
      target.switch_ads = ViewFinder.findRequiredViewAsType(view, 2131297715, "field 'switch_ads'", Switch.class);
      target.ln_gallery = ViewFinder.findRequiredViewAsType(view, 2131297263, "field 'ln_gallery'", LinearLayout.class);
      target.ln_ads = ViewFinder.findRequiredViewAsType(view, 2131297231, "field 'ln_ads'", LinearLayout.class);
      target.iconEditLink = ViewFinder.findRequiredViewAsType(view, 2131296905, "field 'iconEditLink'", ImageView.class);
      target.iconRefreshLinkId = ViewFinder.findRequiredViewAsType(view, 2131296913, "field 'iconRefreshLinkId'", ImageView.class);
      target.add_member_button = ViewFinder.findRequiredViewAsType(view, 2131296956, "field 'add_member_button'", ImageView.class);
      // iv_divider_identifier is cast to ImageView to match its declared type, even though the
      // holder only sets its background color.
      target.iv_divider_identifier = ViewFinder.findRequiredViewAsType(view, 2131297038, "field 'iv_divider_identifier'", ImageView.class);
      target.rl_identifier = ViewFinder.findRequiredViewAsType(view, 2131297536, "field 'rl_identifier'", RelativeLayout.class);
      // These fields are declared as View, so they use the untyped lookup with no cast:
      // ln_addMember, ln_groupType, rl_groupLink, rl_groupLinkId, lnEmpty, divider_ads and
      // mLayoutReportAbuse.
      target.ln_addMember = ViewFinder.findRequiredView(view, 2131297229, "field 'ln_addMember'");
      target.ln_groupType = ViewFinder.findRequiredView(view, 2131297254, "field 'ln_groupType'");
      target.rl_groupLink = ViewFinder.findRequiredView(view, 2131297537, "field 'rl_groupLink'");
      target.rl_groupLinkId = ViewFinder.findRequiredView(view, 2131297538, "field 'rl_groupLinkId'");
      target.lnEmpty = ViewFinder.findRequiredView(view, 2131297251, "field 'lnEmpty'");
      target.divider_ads = ViewFinder.findRequiredView(view, 2131296711, "field 'divider_ads'");
      // ButterKnife.bind in the holder's constructor runs this lookup, so mLayoutReportAbuse is
      // set before that constructor attaches its click listener.
      target.mLayoutReportAbuse = ViewFinder.findRequiredView(view, 2131297103, "field 'mLayoutReportAbuse'");
      target.cardview = ViewFinder.findRequiredViewAsType(view, 2131296565, "field 'cardview'", CardView.class);
      target.ln_header = ViewFinder.findRequiredViewAsType(view, 2131297255, "field 'ln_header'", LinearLayout.class);
      // The six numbered dividers are looked up last. All are plain Views, and the holder gives
      // each the divider color.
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
      // Taking a local copy lets this.target be nulled before the fields. For example, the first
      // unbind nulls all views, and a second finds target null and throws "Bindings already
      // cleared."
      RVGroupDetailsAdapter$GroupSettingsOwnerViewHolder target = this.target;
      if(target == null) {
         throw new IllegalStateException("Bindings already cleared.");
      } else {
         this.target = null;
         // Every field set in the constructor is nulled here. A field added to the holder needs a
         // line in both methods, or it keeps its view after unbind.
         target.title = null;
         target.mute_text = null;
         target.add_member_text = null;
         target.tvGroupType = null;
         target.tv_group_typeTitle = null;
         target.tvLink = null;
         target.tv_linkTitle = null;
         target.tvLinkIdTitle = null;
         target.tvLinkId = null;
         target.tv_media_gallery = null;
         target.tv_ads = null;
         target.tvEmpty = null;
         target.mute_switch = null;
         target.switch_ads = null;
         target.ln_gallery = null;
         target.ln_ads = null;
         target.iconEditLink = null;
         target.iconRefreshLinkId = null;
         target.add_member_button = null;
         target.iv_divider_identifier = null;
         target.rl_identifier = null;
         target.ln_addMember = null;
         target.ln_groupType = null;
         target.rl_groupLink = null;
         target.rl_groupLinkId = null;
         target.lnEmpty = null;
         target.divider_ads = null;
         target.mLayoutReportAbuse = null;
         target.cardview = null;
         target.ln_header = null;
         target.divider1 = null;
         target.divider2 = null;
         target.divider3 = null;
         target.divider4 = null;
         target.divider5 = null;
         target.divider6 = null;
      }
   }
}
