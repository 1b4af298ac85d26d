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

/**
 * View holder for the owner settings card. It has the admin card's fields plus group type, link
 * id, ads switch and empty state, all coloured from the theme once at construction.
 */
public class RVGroupDetailsAdapter$GroupSettingsOwnerViewHolder extends EmptyStateViewHolder {
   @BindView
   ImageView add_member_button;
   @BindView
   TextView add_member_text;
   @BindView
   CardView cardview;
   @BindView
   View divider1;
   @BindView
   View divider2;
   @BindView
   View divider3;
   @BindView
   View divider4;
   @BindView
   View divider5;
   @BindView
   View divider6;
   @BindView
   View divider_ads;
   @BindView
   ImageView iconEditLink;
   @BindView
   ImageView iconRefreshLinkId;
   @BindView
   ImageView iv_divider_identifier;
   @BindView
   View lnEmpty;
   @BindView
   View ln_addMember;
   @BindView
   LinearLayout ln_ads;
   @BindView
   LinearLayout ln_gallery;
   @BindView
   View ln_groupType;
   @BindView
   LinearLayout ln_header;
   @BindView
   View mLayoutReportAbuse;
   @BindView
   Switch mute_switch;
   @BindView
   TextView mute_text;
   @BindView
   View rl_groupLink;
   @BindView
   View rl_groupLinkId;
   @BindView
   RelativeLayout rl_identifier;
   @BindView
   Switch switch_ads;
   @BindView
   TextView title;
   @BindView
   TextView tvEmpty;
   @BindView
   TextView tvGroupType;
   @BindView
   TextView tvLink;
   @BindView
   TextView tvLinkId;
   @BindView
   TextView tvLinkIdTitle;
   @BindView
   TextView tv_ads;
   @BindView
   TextView tv_group_typeTitle;
   @BindView
   TextView tv_linkTitle;
   @BindView
   TextView tv_media_gallery;
   final RVGroupDetailsAdapter adapter;

   public RVGroupDetailsAdapter$GroupSettingsOwnerViewHolder(RVGroupDetailsAdapter adapter, View view) {
      super(view);
      this.adapter = adapter;
      // Binding must precede the styling below, since every @BindView field stays null until it
      // returns.
      ButterKnife.bind(this, view);
      this.title.setTypeface(SmsApp.lightFont);
      // Both link icons use widgetActivate with SRC_IN, so only their opaque pixels take the
      // colour and their shapes stay as drawn.
      this.iconEditLink.setColorFilter(ThemeManager.getColor("widgetActivate"), PorterDuff.Mode.SRC_IN);
      this.iconRefreshLinkId.setColorFilter(ThemeManager.getColor("widgetActivate"), PorterDuff.Mode.SRC_IN);
      this.cardview.setCardBackgroundColor(ThemeManager.getColor("cardviewBackground"));
      this.ln_header.setBackgroundColor(ThemeManager.getColor("cardviewHeaderBackground"));
      this.title.setTextColor(ThemeManager.getColor("cardviewHeaderText"));
      // Secondary texts all share cardviewText. Only the header title uses cardviewHeaderText, to
      // contrast with the header background set above.
      this.mute_text.setTextColor(ThemeManager.getColor("cardviewText"));
      this.tvGroupType.setTextColor(ThemeManager.getColor("cardviewText"));
      this.tv_group_typeTitle.setTextColor(ThemeManager.getColor("cardviewText"));
      this.tvLinkIdTitle.setTextColor(ThemeManager.getColor("cardviewText"));
      this.tvLinkId.setTextColor(ThemeManager.getColor("cardviewText"));
      this.tv_linkTitle.setTextColor(ThemeManager.getColor("cardviewText"));
      this.tvLink.setTextColor(ThemeManager.getColor("cardviewText"));
      this.add_member_text.setTextColor(ThemeManager.getColor("cardviewText"));
      this.tv_media_gallery.setTextColor(ThemeManager.getColor("cardviewText"));
      this.tvEmpty.setTextColor(ThemeManager.getColor("cardviewText"));
      this.tv_ads.setTextColor(ThemeManager.getColor("cardviewText"));
      this.divider1.setBackgroundColor(ThemeManager.getColor("cardviewDivider"));
      this.divider2.setBackgroundColor(ThemeManager.getColor("cardviewDivider"));
      this.divider3.setBackgroundColor(ThemeManager.getColor("cardviewDivider"));
      this.divider4.setBackgroundColor(ThemeManager.getColor("cardviewDivider"));
      this.divider5.setBackgroundColor(ThemeManager.getColor("cardviewDivider"));
      this.divider6.setBackgroundColor(ThemeManager.getColor("cardviewDivider"));
      this.divider_ads.setBackgroundColor(ThemeManager.getColor("cardviewDivider"));
      // Although this divider is an ImageView, it gets a background colour like the plain View
      // dividers, not a colour filter.
      this.iv_divider_identifier.setBackgroundColor(ThemeManager.getColor("cardviewDivider"));
      // Tapping report-abuse opens the abuse dialog for the adapter's current group, using the
      // listener defined alongside this holder.
      this.mLayoutReportAbuse.setOnClickListener(new RVGroupDetailsAdapter$GroupSettingsOwnerViewHolder$1(this, adapter));
   }
}
