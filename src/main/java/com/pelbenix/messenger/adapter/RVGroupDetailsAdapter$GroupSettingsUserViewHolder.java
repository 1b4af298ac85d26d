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

/**
 * Holder for the group settings card. Fonts and theme colors are applied once here, at creation,
 * so per-item binding does not have to restyle these views.
 */
public class RVGroupDetailsAdapter$GroupSettingsUserViewHolder extends EmptyStateViewHolder {
    final RVGroupDetailsAdapter adapter;
    
    @BindView
    TextView title;
    @BindView
    TextView mute_text;
    @BindView
    TextView tvLink;
    @BindView
    TextView tv_identifier_label;
    @BindView
    TextView tv_identifier;
    @BindView
    TextView tv_linkTitle;
    @BindView
    TextView tv_addmember;
    @BindView
    Switch mute_switch;
    @BindView
    View ln_gallery;
    @BindView
    View ln_link;
    @BindView
    View lnAddMember;
    @BindView
    View lnAddMemberParentView;
    @BindView
    View mLayoutReportAbuse;
    @BindView
    LinearLayout ln_header;
    @BindView
    CardView cardview;
    @BindView
    ImageView img_addmember;
    @BindView
    TextView tv_media_gallery;
    @BindView
    ImageView iv_media_gallery;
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
    
    public RVGroupDetailsAdapter$GroupSettingsUserViewHolder(final RVGroupDetailsAdapter adapter, final View view) {
        super(view);
        this.adapter = adapter;
        // Binding has to come first: every @BindView field is null until this call, and the
        // styling below would throw a NullPointerException.
        ButterKnife.bind(this, view);
        this.title.setTypeface(SmsApp.cardTypeface);
        this.mute_text.setTypeface(SmsApp.cardTypeface);
        // SRC_IN keeps each icon's shape and alpha and replaces its pixels with the theme color,
        // so one drawable works under any theme.
        this.img_addmember.setColorFilter(ThemeManager.getColor("defaultIcon"), PorterDuff.Mode.SRC_IN);
        this.iv_media_gallery.setColorFilter(ThemeManager.getColor("defaultIcon"), PorterDuff.Mode.SRC_IN);
        this.cardview.setCardBackgroundColor(ThemeManager.getColor("cardviewBackground"));
        this.title.setTextColor(ThemeManager.getColor("cardviewHeaderText"));
        this.ln_header.setBackgroundColor(ThemeManager.getColor("cardviewHeaderBackground"));
        this.mute_text.setTextColor(ThemeManager.getColor("cardviewText"));
        this.tv_identifier_label.setTextColor(ThemeManager.getColor("cardviewText"));
        this.tv_identifier.setTextColor(ThemeManager.getColor("cardviewText"));
        this.tv_linkTitle.setTextColor(ThemeManager.getColor("cardviewText"));
        this.tvLink.setTextColor(ThemeManager.getColor("cardviewText"));
        this.tv_addmember.setTextColor(ThemeManager.getColor("cardviewText"));
        this.tv_media_gallery.setTextColor(ThemeManager.getColor("cardviewText"));
        this.divider1.setBackgroundColor(ThemeManager.getColor("cardviewDivider"));
        this.divider2.setBackgroundColor(ThemeManager.getColor("cardviewDivider"));
        this.divider3.setBackgroundColor(ThemeManager.getColor("cardviewDivider"));
        this.divider4.setBackgroundColor(ThemeManager.getColor("cardviewDivider"));
        this.divider5.setBackgroundColor(ThemeManager.getColor("cardviewDivider"));
        // The report row is wired once per holder, not on each bind. The listener receives both
        // the holder and the adapter.
        this.mLayoutReportAbuse.setOnClickListener(new RVGroupDetailsAdapter$GroupSettingsUserViewHolder$1(this, adapter));
    }
}
