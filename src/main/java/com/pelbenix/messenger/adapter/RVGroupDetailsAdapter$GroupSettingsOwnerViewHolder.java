/*
 * Holds the views of the owner group-settings card, which binds more views than the admin card:
 * group type, link and link id, the ads switch, an empty-state row and the identifier divider. The
 * constructor binds every @BindView field through ButterKnife and gives the title the light font.
 * It tints the edit-link and refresh-link-id icons with "widgetActivate" and applies card, header,
 * text and divider colors from ThemeManager. It then wires the report-abuse row to
 * GroupOwnerReportAbuseClickListener, which opens the abuse-section dialog for the adapter's group
 * id.
 */
package com.pelbenix.messenger.adapter;

import android.graphics.PorterDuff;
import android.support.v7.widget.CardView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.pelbenix.messenger.app.SmsApp;
import com.rey.material.widget.Switch;

import unnamed.EmptyStateViewHolder;
import unnamed.ThemeManager;

public class RVGroupDetailsAdapter$GroupSettingsOwnerViewHolder extends EmptyStateViewHolder {
   @BindView(2131296956)
   ImageView add_member_button;
   @BindView(2131297832)
   TextView add_member_text;
   @BindView(2131296565)
   CardView cardview;
   @BindView(2131296691)
   View divider1;
   @BindView(2131296702)
   View divider2;
   @BindView(2131296704)
   View divider3;
   @BindView(2131296705)
   View divider4;
   @BindView(2131296706)
   View divider5;
   @BindView(2131296707)
   View divider6;
   @BindView(2131296711)
   View divider_ads;
   @BindView(2131296905)
   ImageView iconEditLink;
   @BindView(2131296913)
   ImageView iconRefreshLinkId;
   /**
    * Declared as an ImageView but colored through setBackgroundColor with the divider color, so
    * its background, not an image tint, carries that color.
    */
   @BindView(2131297038)
   ImageView iv_divider_identifier;
   @BindView(2131297251)
   View lnEmpty;
   @BindView(2131297229)
   View ln_addMember;
   @BindView(2131297231)
   LinearLayout ln_ads;
   @BindView(2131297263)
   LinearLayout ln_gallery;
   @BindView(2131297254)
   View ln_groupType;
   @BindView(2131297255)
   LinearLayout ln_header;
   @BindView(2131297103)
   View mLayoutReportAbuse;
   @BindView(2131297718)
   Switch mute_switch;
   @BindView(2131297916)
   TextView mute_text;
   @BindView(2131297537)
   View rl_groupLink;
   @BindView(2131297538)
   View rl_groupLinkId;
   @BindView(2131297536)
   RelativeLayout rl_identifier;
   /**
    * switch_ads and mute_switch are the com.rey.material Switch widget, not the platform one, and
    * the binding class casts to that type.
    */
   @BindView(2131297715)
   Switch switch_ads;
   @BindView(2131297956)
   TextView title;
   @BindView(2131297881)
   TextView tvEmpty;
   @BindView(2131297893)
   TextView tvGroupType;
   @BindView(2131297905)
   TextView tvLink;
   @BindView(2131297906)
   TextView tvLinkId;
   @BindView(2131297907)
   TextView tvLinkIdTitle;
   @BindView(2131297834)
   TextView tv_ads;
   @BindView(2131297894)
   TextView tv_group_typeTitle;
   @BindView(2131297908)
   TextView tv_linkTitle;
   @BindView(2131297914)
   TextView tv_media_gallery;
   /**
    * Owning adapter. GroupOwnerReportAbuseClickListener reads the fragment and groupId through
    * this field when the row is tapped.
    */
   final RVGroupDetailsAdapter adapter;

   public RVGroupDetailsAdapter$GroupSettingsOwnerViewHolder(RVGroupDetailsAdapter adapter, View view) {
      super(view);
      this.adapter = adapter;
      // Binding comes first because every styling call below dereferences a bound field, which
      // would throw NullPointerException before it is assigned.
      ButterKnife.bind(this, view);
      this.title.setTypeface(SmsApp.lightFont);
      // SRC_IN tinting replaces each icon's colors with the theme color while keeping its alpha
      // shape.
      this.iconEditLink.setColorFilter(ThemeManager.getColor("widgetActivate"), PorterDuff.Mode.SRC_IN);
      this.iconRefreshLinkId.setColorFilter(ThemeManager.getColor("widgetActivate"), PorterDuff.Mode.SRC_IN);
      this.cardview.setCardBackgroundColor(ThemeManager.getColor("cardviewBackground"));
      this.ln_header.setBackgroundColor(ThemeManager.getColor("cardviewHeaderBackground"));
      this.title.setTextColor(ThemeManager.getColor("cardviewHeaderText"));
      this.mute_text.setTextColor(ThemeManager.getColor("cardviewText"));
      this.tvGroupType.setTextColor(ThemeManager.getColor("cardviewText"));
      this.tv_group_typeTitle.setTextColor(ThemeManager.getColor("cardviewText"));
      this.tvLinkIdTitle.setTextColor(ThemeManager.getColor("cardviewText"));
      this.tvLinkId.setTextColor(ThemeManager.getColor("cardviewText"));
      this.tv_linkTitle.setTextColor(ThemeManager.getColor("cardviewText"));
      this.tvLink.setTextColor(ThemeManager.getColor("cardviewText"));
      this.add_member_text.setTextColor(ThemeManager.getColor("cardviewText"));
      this.tv_media_gallery.setTextColor(ThemeManager.getColor("cardviewText"));
      // tvEmpty is colored like the other card texts, so the empty-state row matches them.
      this.tvEmpty.setTextColor(ThemeManager.getColor("cardviewText"));
      this.tv_ads.setTextColor(ThemeManager.getColor("cardviewText"));
      this.divider1.setBackgroundColor(ThemeManager.getColor("cardviewDivider"));
      this.divider2.setBackgroundColor(ThemeManager.getColor("cardviewDivider"));
      this.divider3.setBackgroundColor(ThemeManager.getColor("cardviewDivider"));
      this.divider4.setBackgroundColor(ThemeManager.getColor("cardviewDivider"));
      this.divider5.setBackgroundColor(ThemeManager.getColor("cardviewDivider"));
      this.divider6.setBackgroundColor(ThemeManager.getColor("cardviewDivider"));
      this.divider_ads.setBackgroundColor(ThemeManager.getColor("cardviewDivider"));
      this.iv_divider_identifier.setBackgroundColor(ThemeManager.getColor("cardviewDivider"));
      // A tap passes the context of adapter.fragment, the section "group" and groupId as a string
      // to AbuseReporter.showAbuseSectionsDialog.
      this.mLayoutReportAbuse.setOnClickListener(new GroupOwnerReportAbuseClickListener(this, adapter));
   }
}
