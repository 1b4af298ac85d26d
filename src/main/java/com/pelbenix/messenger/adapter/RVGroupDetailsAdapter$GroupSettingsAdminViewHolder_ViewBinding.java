/*
 * Fills the admin settings holder's view fields from a root view and later clears them. The
 * constructor stores the holder. For each field, it looks up the view through ViewFinder by the
 * same id as the holder's @BindView annotation, casting to the field's type where that type is
 * narrower than View. unbind drops the stored holder and nulls every field the constructor
 * assigned, and a second call to unbind throws.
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

public class RVGroupDetailsAdapter$GroupSettingsAdminViewHolder_ViewBinding implements Unbinder {
   /**
    * The holder being bound. It becomes null once unbind has run, which is how a repeated unbind
    * is detected.
    */
   private RVGroupDetailsAdapter$GroupSettingsAdminViewHolder target;

   /**
    * Annotated to run on the UI thread, since it reads views out of the hierarchy.
    */
   @UiThread
   public RVGroupDetailsAdapter$GroupSettingsAdminViewHolder_ViewBinding(RVGroupDetailsAdapter$GroupSettingsAdminViewHolder target, View view) {
      this.target = target;
      // The quoted text names the field each lookup fills. Each lookup sets a different field, so
      // their order can change freely.
      target.title = ViewFinder.findRequiredViewAsType(view, 2131297956, "field 'title'", TextView.class);
      target.mute_text = ViewFinder.findRequiredViewAsType(view, 2131297916, "field 'mute_text'", TextView.class);
      target.tv_ads = ViewFinder.findRequiredViewAsType(view, 2131297834, "field 'tv_ads'", TextView.class);
      target.tvLink = ViewFinder.findRequiredViewAsType(view, 2131297905, "field 'tvLink'", TextView.class);
      target.tv_linkTitle = ViewFinder.findRequiredViewAsType(view, 2131297908, "field 'tv_linkTitle'", TextView.class);
      target.add_member_text = ViewFinder.findRequiredViewAsType(view, 2131297832, "field 'add_member_text'", TextView.class);
      target.tv_media_gallery = ViewFinder.findRequiredViewAsType(view, 2131297914, "field 'tv_media_gallery'", TextView.class);
      target.mute_switch = ViewFinder.findRequiredViewAsType(view, 2131297718, "field 'mute_switch'", Switch.class);
      // Fields declared as plain View, such as ln_addMember, mLayoutReportAbuse and the dividers,
      // use findRequiredView with no type argument because no cast is needed.
      target.ln_addMember = ViewFinder.findRequiredView(view, 2131297229, "field 'ln_addMember'");
      target.mLayoutReportAbuse = ViewFinder.findRequiredView(view, 2131297103, "field 'mLayoutReportAbuse'");
      target.add_member_button = ViewFinder.findRequiredViewAsType(view, 2131296956, "field 'add_member_button'", ImageView.class);
      target.icon_refreshId = ViewFinder.findRequiredViewAsType(view, 2131296913, "field 'icon_refreshId'", ImageView.class);
      target.iv_media_gallery = ViewFinder.findRequiredViewAsType(view, 2131297051, "field 'iv_media_gallery'", ImageView.class);
      target.ln_gallery = ViewFinder.findRequiredViewAsType(view, 2131297263, "field 'ln_gallery'", LinearLayout.class);
      target.ln_link = ViewFinder.findRequiredViewAsType(view, 2131297260, "field 'ln_link'", LinearLayout.class);
      target.ln_header = ViewFinder.findRequiredViewAsType(view, 2131297255, "field 'ln_header'", LinearLayout.class);
      target.cardview = ViewFinder.findRequiredViewAsType(view, 2131296565, "field 'cardview'", CardView.class);
      target.tv_identifier_label = ViewFinder.findRequiredViewAsType(view, 2131297897, "field 'tv_identifier_label'", TextView.class);
      target.tv_identifier = ViewFinder.findRequiredViewAsType(view, 2131297896, "field 'tv_identifier'", TextView.class);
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
      // The holder is copied to a local first so that the field can be cleared before the views
      // are nulled. For example, the first unbind clears everything, and a second one finds target
      // null and throws.
      RVGroupDetailsAdapter$GroupSettingsAdminViewHolder target = this.target;
      if(target == null) {
         throw new IllegalStateException("Bindings already cleared.");
      } else {
         this.target = null;
         // Each field set in the constructor is nulled here, so the holder keeps no view
         // references after unbind. A field added to the holder must be added to both the lookups
         // and this list.
         target.title = null;
         target.mute_text = null;
         target.tv_ads = null;
         target.tvLink = null;
         target.tv_linkTitle = null;
         target.add_member_text = null;
         target.tv_media_gallery = null;
         target.mute_switch = null;
         target.ln_addMember = null;
         target.mLayoutReportAbuse = null;
         target.add_member_button = null;
         target.icon_refreshId = null;
         target.iv_media_gallery = null;
         target.ln_gallery = null;
         target.ln_link = null;
         target.ln_header = null;
         target.cardview = null;
         target.tv_identifier_label = null;
         target.tv_identifier = null;
         target.divider1 = null;
         target.divider2 = null;
         target.divider3 = null;
         target.divider4 = null;
         target.divider5 = null;
         target.divider6 = null;
      }
   }
}
