/*
 * Holds the views of the admin group-settings card and applies the current theme to them. The
 * constructor lets ButterKnife fill the @BindView fields from the item view. It then gives the
 * title the light font and tints the icons with "defaultIcon" and "widgetActivate". It applies
 * ThemeManager colors to the card, header and text views, and "cardviewDivider" to the six
 * dividers. Last, it hooks the report-abuse row to a GroupAdminReportAbuseClickListener that
 * receives this holder and the adapter.
 */
package com.pelbenix.messenger.adapter;

import android.graphics.PorterDuff;
import android.support.v7.widget.CardView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.pelbenix.messenger.app.SmsApp;
import com.rey.material.widget.Switch;

import unnamed.EmptyStateViewHolder;
import unnamed.ThemeManager;

public class RVGroupDetailsAdapter$GroupSettingsAdminViewHolder extends EmptyStateViewHolder {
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
   @BindView(2131296913)
   ImageView icon_refreshId;
   @BindView(2131297051)
   ImageView iv_media_gallery;
   @BindView(2131297229)
   View ln_addMember;
   @BindView(2131297263)
   LinearLayout ln_gallery;
   @BindView(2131297255)
   LinearLayout ln_header;
   @BindView(2131297260)
   LinearLayout ln_link;
   @BindView(2131297103)
   View mLayoutReportAbuse;
   @BindView(2131297718)
   Switch mute_switch;
   @BindView(2131297916)
   TextView mute_text;
   @BindView(2131297956)
   TextView title;
   @BindView(2131297905)
   TextView tvLink;
   @BindView(2131297834)
   TextView tv_ads;
   @BindView(2131297896)
   TextView tv_identifier;
   @BindView(2131297897)
   TextView tv_identifier_label;
   @BindView(2131297908)
   TextView tv_linkTitle;
   @BindView(2131297914)
   TextView tv_media_gallery;
   /**
    * Owning adapter, stored before binding. The owner and user report-abuse listeners read the
    * fragment and groupId through their own holder's field of this name.
    */
   final RVGroupDetailsAdapter adapter;

   public RVGroupDetailsAdapter$GroupSettingsAdminViewHolder(RVGroupDetailsAdapter adapter, View view) {
      super(view);
      this.adapter = adapter;
      // Binding must come before all the styling below, because every field used there is null
      // until ButterKnife assigns it.
      ButterKnife.bind(this, view);
      this.title.setTypeface(SmsApp.lightFont);
      // SRC_IN replaces the icon's own colors with the tint while keeping its shape, so the icon
      // follows the theme color.
      this.add_member_button.setColorFilter(ThemeManager.getColor("defaultIcon"), PorterDuff.Mode.SRC_IN);
      this.iv_media_gallery.setColorFilter(ThemeManager.getColor("defaultIcon"), PorterDuff.Mode.SRC_IN);
      this.icon_refreshId.setColorFilter(ThemeManager.getColor("widgetActivate"), PorterDuff.Mode.SRC_IN);
      this.cardview.setCardBackgroundColor(ThemeManager.getColor("cardviewBackground"));
      this.title.setTextColor(ThemeManager.getColor("cardviewHeaderText"));
      this.ln_header.setBackgroundColor(ThemeManager.getColor("cardviewHeaderBackground"));
      this.add_member_text.setTextColor(ThemeManager.getColor("cardviewText"));
      this.tv_ads.setTextColor(ThemeManager.getColor("cardviewText"));
      this.tv_media_gallery.setTextColor(ThemeManager.getColor("cardviewText"));
      this.add_member_text.setTextColor(ThemeManager.getColor("cardviewText"));
      this.mute_text.setTextColor(ThemeManager.getColor("cardviewText"));
      this.tv_linkTitle.setTextColor(ThemeManager.getColor("cardviewText"));
      this.tvLink.setTextColor(ThemeManager.getColor("cardviewText"));
      this.tv_identifier_label.setTextColor(ThemeManager.getColor("cardviewText"));
      this.tv_identifier.setTextColor(ThemeManager.getColor("cardviewText"));
      this.divider1.setBackgroundColor(ThemeManager.getColor("cardviewDivider"));
      this.divider2.setBackgroundColor(ThemeManager.getColor("cardviewDivider"));
      this.divider3.setBackgroundColor(ThemeManager.getColor("cardviewDivider"));
      this.divider4.setBackgroundColor(ThemeManager.getColor("cardviewDivider"));
      this.divider5.setBackgroundColor(ThemeManager.getColor("cardviewDivider"));
      this.divider6.setBackgroundColor(ThemeManager.getColor("cardviewDivider"));
      // Set once per holder, and the listener receives both this holder and the owning adapter.
      this.mLayoutReportAbuse.setOnClickListener(new GroupAdminReportAbuseClickListener(this, adapter));
   }
}
