/*
 * Holds the views of one matched-message row in the search list and styles them once, when
 * created. After ButterKnife fills the fields, the constructor sets fonts and theme colors.
 * RVSearchAdapter then sets the chat or sender name, message text, time and avatar for each row
 * and attaches a SearchMessageClickListener.
 */
package com.pelbenix.messenger.adapter;

import com.pelbenix.messenger.R;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.facebook.drawee.view.SimpleDraweeView;
import com.pelbenix.messenger.app.SmsApp;
import com.pelbenix.messenger.emoji_library.ui.EmojiTextViewTyping;

import unnamed.SearchBaseViewHolder;
import unnamed.ThemeManager;

public class RVSearchAdapter$MessageViewHolder extends SearchBaseViewHolder {
    @BindView(R.id.rl_background)
    RelativeLayout rl_background;

    @BindView(R.id.tv_name)
    TextView tvName;

    @BindView(R.id.tv_date)
    TextView tvDate;

    @BindView(R.id.tv_badge)
    TextView tvBadge;

    @BindView(R.id.tv_msg)
    EmojiTextViewTyping tvMsg;

    @BindView(R.id.iv_msgState)
    ImageView iv_msgState;

    @BindView(R.id.imv_record_voice_state)
    ImageView imvVolumeState;

    @BindView(R.id.iv_avatar)
    SimpleDraweeView ivAvatar;

    final RVSearchAdapter adapter;

    public RVSearchAdapter$MessageViewHolder(RVSearchAdapter adapter, View v) {
        super(v);
        this.adapter = adapter;
        ButterKnife.bind(this, v);

        tvName.setTypeface(SmsApp.mediumFont);
        tvMsg.setTypeface(SmsApp.lightFont);
        // The date starts in the medium font; the adapter switches it to the digit font on every
        // bind.
        tvDate.setTypeface(SmsApp.mediumFont);
        tvBadge.setTypeface(SmsApp.boldFont);

        //make colors
        tvName.setTextColor(ThemeManager.getColor("listTitle"));
        tvMsg.setTextColor(ThemeManager.getColor("listSubTitle"));
        tvDate.setTextColor(ThemeManager.getColor("listDate"));

        // The voice-state icon starts hidden, and the message binding does not show it. Unlike the
        // chat room and service rows, this row binds no divider.
        imvVolumeState.setVisibility(View.GONE);

    }
}
