/*
 * Holds the views of one chat room row in the search list and styles them once, when the holder is
 * created. The constructor binds every annotated field through ButterKnife, then sets fonts and
 * theme colors. RVSearchAdapter later fills the title, icons, avatar, subtitle and member count
 * for each position and reuses these settings.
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
import com.pelbenix.messenger.emoji_library.ui.EmojiTextViewUnparsed;

import unnamed.SearchBaseViewHolder;
import unnamed.ThemeManager;

public class RVSearchAdapter$ChatroomViewHolder extends SearchBaseViewHolder {

    @BindView(R.id.rl_background)
    RelativeLayout rl_background;

    @BindView(R.id.tv_name)
    TextView tvName;

    @BindView(R.id.tv_date)
    TextView tvDate;

    @BindView(R.id.tv_badge)
    TextView tvBadge;

    @BindView(R.id.tv_seen_state)
    TextView tvSeenState;

    @BindView(R.id.tv_msg)
    EmojiTextViewUnparsed tvMsg;

    @BindView(R.id.iv_msgState)
    ImageView iv_msgState;

    @BindView(R.id.imv_record_voice_state)
    ImageView imvVolumeState;

    @BindView(R.id.iv_avatar)
    SimpleDraweeView ivAvatar;

    @BindView(R.id.conversation_item_divider)
    View divider;

    /**
     * The owning adapter, kept so the row can reach it; the click handler for this row is built in
     * the adapter's bind code.
     */
    final RVSearchAdapter adapter;

    public RVSearchAdapter$ChatroomViewHolder(RVSearchAdapter adapter, View view) {
        super(view);
        this.adapter = adapter;
        // ButterKnife.bind fills every @BindView field, and each typeface and color call below
        // dereferences one of them, so this call must come first.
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

        // The voice-state icon starts hidden, and the adapter's chat room binding does not show
        // it.
        imvVolumeState.setVisibility(View.GONE);

    }
}
