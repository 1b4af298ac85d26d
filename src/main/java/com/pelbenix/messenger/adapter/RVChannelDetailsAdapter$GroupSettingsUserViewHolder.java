/*
 * View holder for the channel settings card shown to a non-owner member. Its constructor binds the
 * views, tints the add-member and media-gallery icons with defaultIcon, and colors the card,
 * header, texts and dividers from ThemeManager keys. It also sets the title's light font and
 * attaches ChannelUserReportAbuseClickListener to the report-abuse row. That listener reads the
 * activity and group id through this holder's adapter field.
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

import unnamed.BaseViewHolder;
import unnamed.ThemeManager;

public class RVChannelDetailsAdapter$GroupSettingsUserViewHolder
        extends BaseViewHolder {

    /**
     * Several ids are shared with the owner holder under other field names: 2131296956 is
     * img_addmember here but add_member_button there, and ln_gallery is a plain View here but a
     * LinearLayout there.
     */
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
    @BindView(2131296956)
    ImageView img_addmember;
    @BindView(2131297051)
    ImageView iv_media_gallery;
    @BindView(2131297229)
    View lnAddMember;
    @BindView(2131297230)
    View lnAddMemberParentView;
    @BindView(2131297263)
    View ln_gallery;
    @BindView(2131297255)
    LinearLayout ln_header;
    @BindView(2131297258)
    View ln_identifier;
    @BindView(2131297260)
    View ln_link;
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
    @BindView(2131297832)
    TextView tv_addmember;
    @BindView(2131297896)
    TextView tv_identifier;
    @BindView(2131297897)
    TextView tv_identifier_label;
    @BindView(2131297908)
    TextView tv_linkTitle;
    @BindView(2131297914)
    TextView tv_media_gallery;
    /**
     * ChannelUserReportAbuseClickListener reads this field as holder.adapter to reach the activity
     * and groupId. It is assigned before that listener is attached below.
     */
    final RVChannelDetailsAdapter adapter;

    public RVChannelDetailsAdapter$GroupSettingsUserViewHolder(
            RVChannelDetailsAdapter adapter,
            View view) {
        super(view);
        this.adapter = adapter;
        // This call must precede the styling calls, because every annotated field is null until
        // the _ViewBinding constructor has run.
        ButterKnife.bind(this, view);
        img_addmember.setColorFilter(ThemeManager.getColor("defaultIcon"),
                PorterDuff.Mode.SRC_IN);
        iv_media_gallery.setColorFilter(ThemeManager.getColor("defaultIcon"),
                PorterDuff.Mode.SRC_IN);

        cardview.setCardBackgroundColor(ThemeManager.getColor("cardviewBackground"));
        ln_header.setBackgroundColor(ThemeManager.getColor("cardviewHeaderBackground"));
        title.setTextColor(ThemeManager.getColor("cardviewHeaderText"));
        mute_text.setTextColor(ThemeManager.getColor("cardviewText"));
        tvLink.setTextColor(ThemeManager.getColor("cardviewText"));
        tv_linkTitle.setTextColor(ThemeManager.getColor("cardviewText"));
        tv_identifier_label.setTextColor(ThemeManager.getColor("cardviewText"));
        tv_identifier.setTextColor(ThemeManager.getColor("cardviewText"));
        tv_addmember.setTextColor(ThemeManager.getColor("cardviewText"));
        tv_media_gallery.setTextColor(ThemeManager.getColor("cardviewText"));

        divider1.setBackgroundColor(ThemeManager.getColor("cardviewDivider"));
        divider2.setBackgroundColor(ThemeManager.getColor("cardviewDivider"));
        divider3.setBackgroundColor(ThemeManager.getColor("cardviewDivider"));
        divider4.setBackgroundColor(ThemeManager.getColor("cardviewDivider"));
        divider5.setBackgroundColor(ThemeManager.getColor("cardviewDivider"));

        title.setTypeface(SmsApp.lightFont);
        // A new listener is created per holder, and it carries this holder so a click reaches the
        // adapter through it.
        mLayoutReportAbuse.setOnClickListener(
                new ChannelUserReportAbuseClickListener(this,
                        adapter));
    }
}
