/*
 * Holds the bound views of one contact row in the search list and gives them fonts and theme
 * colors once, at creation. ButterKnife must fill the fields before the styling calls;
 * RVSearchAdapter then fills the name and thumbnail for each row, hides the last-seen and invite
 * views and attaches the click handler to rl_contact.
 */
package com.pelbenix.messenger.adapter;

import com.pelbenix.messenger.R;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.facebook.drawee.view.SimpleDraweeView;
import com.pelbenix.messenger.app.SmsApp;

import unnamed.SearchBaseViewHolder;
import unnamed.ThemeManager;

public class RVSearchAdapter$ContactViewHolder extends SearchBaseViewHolder {
    @BindView(R.id.thumbnail)
    SimpleDraweeView thumbnail;

    @BindView(R.id.name)
    TextView name;

    @BindView(R.id.tv_last_seen)
    TextView tv_last_seen;

    @BindView(R.id.tvInvite)
    TextView tvInvite;

    @BindView(R.id.rl_contact)
    RelativeLayout rl_contact;

    @BindView(R.id.view_divider)
    View divider;

    final RVSearchAdapter adapter;

    public RVSearchAdapter$ContactViewHolder(RVSearchAdapter adapter, View view) {
        super(view);
        this.adapter = adapter;
        ButterKnife.bind(this, view);
        name.setTypeface(SmsApp.mediumFont);
        tv_last_seen.setTypeface(SmsApp.lightFont);
        //make colors
        name.setTextColor(ThemeManager.getColor("listTitle"));
        tv_last_seen.setTextColor(ThemeManager.getColor("listSubTitle"));
        // The invite label takes the theme's list date color, although the search binding hides
        // it.
        tvInvite.setTextColor(ThemeManager.getColor("listDate"));
        divider.setBackgroundColor(ThemeManager.getColor("listDivider"));
    }
}
