/*
 * View holder for the channel settings card shown to the owner. Its constructor binds the card's
 * views into the annotated fields, paints them with colors looked up from ThemeManager by key,
 * gives the title the app's light font, and wires the report-abuse row to a
 * ChannelOwnerReportAbuseClickListener. The binding has to come first because every later
 * statement dereferences a bound field. The companion _ViewBinding class fills those fields and
 * later clears them.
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

import unnamed.BaseViewHolder;
import unnamed.ThemeManager;

public class RVChannelDetailsAdapter$GroupSettingsOwnerViewHolder
        extends BaseViewHolder {

    /**
     * Fields stay package-private because the binding class in this package assigns them directly,
     * and making one private would stop that assignment from compiling. The number in each
     * annotation matches the id the binding class looks up for the same field.
     */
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
    /**
     * Both switches here are the com.rey.material Switch, not the platform one, and the binding
     * class casts to that same type.
     */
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
     * This is the adapter that created the holder, and it is handed on to the report-abuse
     * listener below.
     */
    final RVChannelDetailsAdapter adapter;

    public RVChannelDetailsAdapter$GroupSettingsOwnerViewHolder(
            RVChannelDetailsAdapter adapter, View itemView) {
        super(itemView);
        this.adapter = adapter;
        // ButterKnife.bind finds the generated
        // RVChannelDetailsAdapter$GroupSettingsOwnerViewHolder_ViewBinding class by this class's
        // name and runs its constructor, which fills the annotated fields; any field access before
        // this line would hit null.
        ButterKnife.bind(this, itemView);
        title.setTypeface(SmsApp.lightFont);
        // SRC_IN keeps the icon's shape, its alpha, and replaces its colors with the theme color,
        // so a grey glyph is drawn as a solid widgetActivate glyph.
        iconEditLink.setColorFilter(ThemeManager.getColor("widgetActivate"),
                PorterDuff.Mode.SRC_IN);
        iconRefreshLinkId.setColorFilter(ThemeManager.getColor("widgetActivate"),
                PorterDuff.Mode.SRC_IN);

        // Each color is read once, here, as an int, and nothing in this class repaints the views
        // later.
        cardview.setCardBackgroundColor(ThemeManager.getColor("cardviewBackground"));
        ln_header.setBackgroundColor(ThemeManager.getColor("cardviewHeaderBackground"));
        title.setTextColor(ThemeManager.getColor("cardviewHeaderText"));
        mute_text.setTextColor(ThemeManager.getColor("cardviewText"));
        tvGroupType.setTextColor(ThemeManager.getColor("cardviewText"));
        tv_group_typeTitle.setTextColor(ThemeManager.getColor("cardviewText"));
        tvLinkIdTitle.setTextColor(ThemeManager.getColor("cardviewText"));
        tvLinkId.setTextColor(ThemeManager.getColor("cardviewText"));
        tv_linkTitle.setTextColor(ThemeManager.getColor("cardviewText"));
        tvLink.setTextColor(ThemeManager.getColor("cardviewText"));
        add_member_text.setTextColor(ThemeManager.getColor("cardviewText"));
        tv_media_gallery.setTextColor(ThemeManager.getColor("cardviewText"));
        tvEmpty.setTextColor(ThemeManager.getColor("cardviewText"));
        tv_ads.setTextColor(ThemeManager.getColor("cardviewText"));

        // Every divider, including the ads divider and the identifier divider image, gets the same
        // cardviewDivider color as a plain background fill.
        divider1.setBackgroundColor(ThemeManager.getColor("cardviewDivider"));
        divider2.setBackgroundColor(ThemeManager.getColor("cardviewDivider"));
        divider3.setBackgroundColor(ThemeManager.getColor("cardviewDivider"));
        divider4.setBackgroundColor(ThemeManager.getColor("cardviewDivider"));
        divider5.setBackgroundColor(ThemeManager.getColor("cardviewDivider"));
        divider6.setBackgroundColor(ThemeManager.getColor("cardviewDivider"));
        divider_ads.setBackgroundColor(ThemeManager.getColor("cardviewDivider"));
        iv_divider_identifier
                .setBackgroundColor(ThemeManager.getColor("cardviewDivider"));

        // A new listener is built per holder and given both this holder and the adapter.
        mLayoutReportAbuse.setOnClickListener(
                new ChannelOwnerReportAbuseClickListener(this,
                        adapter));
    }
}
