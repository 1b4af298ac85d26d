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

import unnamed.BaseViewHolder;
import unnamed.ThemeColors;

/**
 * Owner variant of the group settings card. It only themes its views and wires the report-abuse
 * click. The views come from the matching _ViewBinding class.
 */
public class RVChannelDetailsAdapter$GroupSettingsOwnerViewHolder
        extends BaseViewHolder {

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
    final RVChannelDetailsAdapter adapter;

    public RVChannelDetailsAdapter$GroupSettingsOwnerViewHolder(
            RVChannelDetailsAdapter adapter, View itemView) {
        super(itemView);
        this.adapter = adapter;
        // This must run before any field is used. Until it runs, every view field is null and the
        // next line would throw NullPointerException.
        ButterKnife.bind(this, itemView);
        title.setTypeface(SmsApp.lightFont);
        // SRC_IN keeps only the icon's alpha, so the whole icon takes the "widgetActivate" color.
        // Both link icons get the same tint.
        iconEditLink.setColorFilter(ThemeColors.getColor("widgetActivate"),
                PorterDuff.Mode.SRC_IN);
        iconRefreshLinkId.setColorFilter(ThemeColors.getColor("widgetActivate"),
                PorterDuff.Mode.SRC_IN);

        // Theme colors are read once, when the holder is built. This constructor does not pick up
        // a theme change made after that.
        cardview.setCardBackgroundColor(ThemeColors.getColor("cardviewBackground"));
        ln_header.setBackgroundColor(ThemeColors.getColor("cardviewHeaderBackground"));
        title.setTextColor(ThemeColors.getColor("cardviewHeaderText"));
        mute_text.setTextColor(ThemeColors.getColor("cardviewText"));
        tvGroupType.setTextColor(ThemeColors.getColor("cardviewText"));
        tv_group_typeTitle.setTextColor(ThemeColors.getColor("cardviewText"));
        tvLinkIdTitle.setTextColor(ThemeColors.getColor("cardviewText"));
        tvLinkId.setTextColor(ThemeColors.getColor("cardviewText"));
        tv_linkTitle.setTextColor(ThemeColors.getColor("cardviewText"));
        tvLink.setTextColor(ThemeColors.getColor("cardviewText"));
        add_member_text.setTextColor(ThemeColors.getColor("cardviewText"));
        tv_media_gallery.setTextColor(ThemeColors.getColor("cardviewText"));
        tvEmpty.setTextColor(ThemeColors.getColor("cardviewText"));
        tv_ads.setTextColor(ThemeColors.getColor("cardviewText"));

        divider1.setBackgroundColor(ThemeColors.getColor("cardviewDivider"));
        divider2.setBackgroundColor(ThemeColors.getColor("cardviewDivider"));
        divider3.setBackgroundColor(ThemeColors.getColor("cardviewDivider"));
        divider4.setBackgroundColor(ThemeColors.getColor("cardviewDivider"));
        divider5.setBackgroundColor(ThemeColors.getColor("cardviewDivider"));
        divider6.setBackgroundColor(ThemeColors.getColor("cardviewDivider"));
        divider_ads.setBackgroundColor(ThemeColors.getColor("cardviewDivider"));
        iv_divider_identifier
                .setBackgroundColor(ThemeColors.getColor("cardviewDivider"));

        // The report-abuse listener is given both this holder and the adapter.
        mLayoutReportAbuse.setOnClickListener(
                new RVChannelDetailsAdapter$GroupSettingsOwnerViewHolder$1(this,
                        adapter));
    }
}
