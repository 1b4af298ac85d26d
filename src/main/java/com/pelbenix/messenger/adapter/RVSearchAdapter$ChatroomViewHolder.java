package com.pelbenix.messenger.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.facebook.drawee.view.SimpleDraweeView;
import com.pelbenix.messenger.app.SmsApp;
import com.pelbenix.messenger.emoji_library.ui.EmojiTextViewUnparsed;

import unnamed.SearchBaseViewHolder;
import unnamed.ThemeManager;

/**
 * Holder for chatroom rows (Long or GroupInfo2 entries). Fonts and theme colors are applied once
 * here, so binding only changes text, icons, visibility and the click listener.
 */
public class RVSearchAdapter$ChatroomViewHolder extends SearchBaseViewHolder {

    @BindView
    RelativeLayout rl_background;

    @BindView
    TextView tvName;

    @BindView
    TextView tvDate;

    @BindView
    TextView tvBadge;

    @BindView
    TextView tvSeenState;

    @BindView
    EmojiTextViewUnparsed tvMsg;

    @BindView
    ImageView iv_msgState;

    @BindView
    ImageView imvVolumeState;

    @BindView
    SimpleDraweeView ivAvatar;

    @BindView
    View divider;

    final RVSearchAdapter adapter;

    public RVSearchAdapter$ChatroomViewHolder(RVSearchAdapter adapter, View view) {
        super(view);
        this.adapter = adapter;
        // Must run before the lines below; until binding, every view field is null.
        ButterKnife.bind(this, view);
        tvName.setTypeface(SmsApp.mediumFont);
        tvDate.setTypeface(SmsApp.digitRegularFont);
        tvMsg.setTypeface(SmsApp.lightFont);
        tvBadge.setTypeface(SmsApp.boldFont);

        //make colors
        tvName.setTextColor(ThemeManager.getColor("listTitle"));
        tvMsg.setTextColor(ThemeManager.getColor("listSubTitle"));
        tvDate.setTextColor(ThemeManager.getColor("listDate"));
        divider.setBackgroundColor(ThemeManager.getColor("listDivider"));

        // The volume-state icon is hidden once here, and binding never shows it.
        imvVolumeState.setVisibility(View.GONE);

    }
}
