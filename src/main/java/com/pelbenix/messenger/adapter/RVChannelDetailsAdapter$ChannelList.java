/*
 * Holds the channel card that lists admins and members: it binds the card's views, paints them
 * with ThemeManager colors and connects the two rows to listeners that open screens in the parent
 * ComposeFragment. Whether the admin row appears depends on the adapter's accessLevel at the
 * moment the holder is built, so a later change to accessLevel does not affect an existing holder.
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

import unnamed.PlaceholderViewHolder;
import unnamed.ThemeManager;

public class RVChannelDetailsAdapter$ChannelList extends PlaceholderViewHolder
{
    @BindView(2131296407)
    LinearLayout adminList;
    @BindView(2131296565)
    CardView cardview;
    @BindView(2131296690)
    View divider;
    @BindView(2131297020)
    ImageView iv_admin;
    @BindView(2131297052)
    ImageView iv_member;
    @BindView(2131297255)
    LinearLayout ln_header;
    @BindView(2131297346)
    LinearLayout memberList;
    /**
     * Adapter whose fragment, groupId and accessLevel the constructor and listeners read.
     */
    final RVChannelDetailsAdapter adapter;
    @BindView(2131297833)
    TextView tv_admin_label;
    @BindView(2131297915)
    TextView tv_member_label;
    @BindView(2131297956)
    TextView title;
    
    public RVChannelDetailsAdapter$ChannelList(final RVChannelDetailsAdapter adapter, final View view) {
        super(view);
        this.adapter = adapter;
        // ButterKnife.bind fills every @BindView field through the matching _ViewBinding class; it
        // must run before any field below is used, or they are still null.
        ButterKnife.bind(this, view);
        this.title.setTypeface(SmsApp.lightFont);
        // Colors and the light font are read once here, at construction.
        this.iv_member.setColorFilter(ThemeManager.getColor("defaultIcon"), PorterDuff.Mode.SRC_IN);
        this.iv_admin.setColorFilter(ThemeManager.getColor("defaultIcon"), PorterDuff.Mode.SRC_IN);
        this.cardview.setCardBackgroundColor(ThemeManager.getColor("cardviewBackground"));
        this.title.setTextColor(ThemeManager.getColor("cardviewHeaderText"));
        this.ln_header.setBackgroundColor(ThemeManager.getColor("cardviewHeaderBackground"));
        this.tv_admin_label.setTextColor(ThemeManager.getColor("cardviewText"));
        this.tv_member_label.setTextColor(ThemeManager.getColor("cardviewText"));
        this.divider.setBackgroundColor(ThemeManager.getColor("cardviewDivider"));
        // With accessLevel 1 the admin row is hidden and gets no click listener; any other value,
        // such as 0 or 2, leaves it visible and clickable.
        if (adapter.accessLevel == 1) {
            this.adminList.setVisibility(View.GONE);
        }
        else {
            this.adminList.setOnClickListener(new ChannelAdminListClickListener(this, adapter));
        }
        // The member row is wired for every access level.
        this.memberList.setOnClickListener(new ChannelMemberListClickListener(this, adapter));
    }
}
