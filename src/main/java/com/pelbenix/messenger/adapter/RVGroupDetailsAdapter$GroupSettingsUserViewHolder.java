/*
 * Holds the views of a group settings card. The constructor binds them through ButterKnife, then
 * styles them with the app's regular font and named ThemeManager colors. The header, card
 * background, texts, two icons and five dividers each get their own theme key. No data values are
 * set here. The only listener attached goes on the report-abuse row, and it receives this holder
 * together with its RVGroupDetailsAdapter.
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

public class RVGroupDetailsAdapter$GroupSettingsUserViewHolder extends EmptyStateViewHolder {
    /**
     * The adapter that created this holder; it is handed on to the report-abuse listener.
     */
    final RVGroupDetailsAdapter adapter;
    
    @BindView(2131297956)
    TextView title;
    @BindView(2131297916)
    TextView mute_text;
    @BindView(2131297905)
    TextView tvLink;
    @BindView(2131297897)
    TextView tv_identifier_label;
    @BindView(2131297896)
    TextView tv_identifier;
    @BindView(2131297908)
    TextView tv_linkTitle;
    @BindView(2131297832)
    TextView tv_addmember;
    @BindView(2131297718)
    Switch mute_switch;
    @BindView(2131297263)
    View ln_gallery;
    @BindView(2131297260)
    View ln_link;
    @BindView(2131297229)
    View lnAddMember;
    @BindView(2131297230)
    View lnAddMemberParentView;
    @BindView(2131297103)
    View mLayoutReportAbuse;
    @BindView(2131297255)
    LinearLayout ln_header;
    @BindView(2131296565)
    CardView cardview;
    @BindView(2131296956)
    ImageView img_addmember;
    @BindView(2131297914)
    TextView tv_media_gallery;
    @BindView(2131297051)
    ImageView iv_media_gallery;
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
    
    /**
     * view must be an inflated card layout that contains every id bound below.
     */
    public RVGroupDetailsAdapter$GroupSettingsUserViewHolder(final RVGroupDetailsAdapter adapter, final View view) {
        super(view);
        this.adapter = adapter;
        // Binding has to come before all the styling calls below, because the fields are null
        // until bound and touching them earlier would throw a NullPointerException.
        ButterKnife.bind(this, view);
        this.title.setTypeface(SmsApp.regularFont);
        this.mute_text.setTypeface(SmsApp.regularFont);
        // SRC_IN keeps the icon's shape and replaces its pixels with the theme's defaultIcon
        // color.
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
        // This is the only click handler set in this holder. It is given both this holder and the
        // adapter.
        this.mLayoutReportAbuse.setOnClickListener(new GroupUserReportAbuseClickListener(this, adapter));
    }
}
