/*
 * Holds the views of a recent-search row, which RVSearchAdapter builds from a FileAttachment
 * entry, and sets the title font and theme colors once when created. The adapter fills the name
 * and avatar for each row and attaches both a click and a long-click handler to rl_background.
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

public class RVSearchAdapter$RecentSearchViewHolder extends SearchBaseViewHolder {
    @BindView(R.id.rl_background)
    RelativeLayout rl_background;

    @BindView(R.id.tv_name)
    TextView tvName;
    @BindView(R.id.iv_avatar)
    SimpleDraweeView ivAvatar;

    @BindView(R.id.conversation_item_divider)
    View divider;

    final RVSearchAdapter adapter;

    public RVSearchAdapter$RecentSearchViewHolder(RVSearchAdapter adapter, View view) {
        super(view);
        this.adapter = adapter;
        // Binding must come before the font and color calls, which read the bound fields.
        ButterKnife.bind(this, view);
        tvName.setTypeface(SmsApp.mediumFont);
        //make colors
        tvName.setTextColor(ThemeManager.getColor("listTitle"));
        divider.setBackgroundColor(ThemeManager.getColor("listDivider"));
    }
}
