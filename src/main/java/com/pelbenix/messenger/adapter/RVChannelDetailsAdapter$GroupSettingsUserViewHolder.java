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

import unnamed.BaseViewHolder;
import unnamed.ThemeColors;

/**
 * User variant of the group settings card. It binds fewer views than the Owner one: there are no
 * ads, group type or link-id rows.
 */
public class RVChannelDetailsAdapter$GroupSettingsUserViewHolder
        extends BaseViewHolder {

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
    ImageView img_addmember;
    @BindView
    ImageView iv_media_gallery;
    @BindView
    View lnAddMember;
    @BindView
    View lnAddMemberParentView;
    @BindView
    View ln_gallery;
    @BindView
    LinearLayout ln_header;
    @BindView
    View ln_identifier;
    @BindView
    View ln_link;
    @BindView
    View mLayoutReportAbuse;
    @BindView
    Switch mute_switch;
    @BindView
    TextView mute_text;
    @BindView
    TextView title;
    @BindView
    TextView tvLink;
    @BindView
    TextView tv_addmember;
    @BindView
    TextView tv_identifier;
    @BindView
    TextView tv_identifier_label;
    @BindView
    TextView tv_linkTitle;
    @BindView
    TextView tv_media_gallery;
    final RVChannelDetailsAdapter adapter;

    public RVChannelDetailsAdapter$GroupSettingsUserViewHolder(
            RVChannelDetailsAdapter adapter,
            View view) {
        super(view);
        this.adapter = adapter;
        // This must run before the tinting below. Until it runs, every view field is null.
        ButterKnife.bind(this, view);
        // Icons here use "defaultIcon", not the "widgetActivate" tint of the Owner card. SRC_IN
        // recolors the whole icon.
        img_addmember.setColorFilter(ThemeColors.getColor("defaultIcon"),
                PorterDuff.Mode.SRC_IN);
        iv_media_gallery.setColorFilter(ThemeColors.getColor("defaultIcon"),
                PorterDuff.Mode.SRC_IN);

        // Colors are applied only while the holder is built. A later theme change is not reflected
        // here.
        cardview.setCardBackgroundColor(ThemeColors.getColor("cardviewBackground"));
        ln_header.setBackgroundColor(ThemeColors.getColor("cardviewHeaderBackground"));
        title.setTextColor(ThemeColors.getColor("cardviewHeaderText"));
        mute_text.setTextColor(ThemeColors.getColor("cardviewText"));
        tvLink.setTextColor(ThemeColors.getColor("cardviewText"));
        tv_linkTitle.setTextColor(ThemeColors.getColor("cardviewText"));
        tv_identifier_label.setTextColor(ThemeColors.getColor("cardviewText"));
        tv_identifier.setTextColor(ThemeColors.getColor("cardviewText"));
        tv_addmember.setTextColor(ThemeColors.getColor("cardviewText"));
        tv_media_gallery.setTextColor(ThemeColors.getColor("cardviewText"));

        divider1.setBackgroundColor(ThemeColors.getColor("cardviewDivider"));
        divider2.setBackgroundColor(ThemeColors.getColor("cardviewDivider"));
        divider3.setBackgroundColor(ThemeColors.getColor("cardviewDivider"));
        divider4.setBackgroundColor(ThemeColors.getColor("cardviewDivider"));
        divider5.setBackgroundColor(ThemeColors.getColor("cardviewDivider"));

        // Setting the typeface after the colors is harmless because each call touches a different
        // property.
        title.setTypeface(SmsApp.lightFont);
        // The click opens the abuse dialog for the adapter's groupId.
        mLayoutReportAbuse.setOnClickListener(
                new RVChannelDetailsAdapter$GroupSettingsUserViewHolder$1(this,
                        adapter));
    }
}
