/*
 * Holds the views of a service row in the search list and styles them once, when created.
 * ButterKnife first fills the fields, then the constructor sets fonts and theme colors.
 * RVSearchAdapter later sets the name, a status icon, the avatar and an @-username line, hides the
 * date and badge, and attaches a ServiceResultClickListener.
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

public class RVSearchAdapter$ServiceViewHolder extends SearchBaseViewHolder {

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

    @BindView(R.id.iv_avatar)
    SimpleDraweeView ivAvatar;

    @BindView(R.id.iv_msgState)
    ImageView iv_msgState;

    @BindView(R.id.imv_record_voice_state)
    ImageView imvVolumeState;

    @BindView(R.id.conversation_item_divider)
    View divider;

    final RVSearchAdapter adapter;

    public RVSearchAdapter$ServiceViewHolder(RVSearchAdapter adapter, View itemView) {
        super(itemView);
        this.adapter = adapter;
        // The font and color calls below read the bound fields, so they must come after this call.
        ButterKnife.bind(this, itemView);
        tvName.setTypeface(SmsApp.mediumFont);
        tvDate.setTypeface(SmsApp.digitRegularFont);
        tvMsg.setTypeface(SmsApp.lightFont);
        tvBadge.setTypeface(SmsApp.boldFont);

        //make colors
        tvName.setTextColor(ThemeManager.getColor("listTitle"));
        tvMsg.setTextColor(ThemeManager.getColor("listSubTitle"));
        tvDate.setTextColor(ThemeManager.getColor("listDate"));
        divider.setBackgroundColor(ThemeManager.getColor("listDivider"));

        // The voice-state icon is hidden here, and the service binding does not show it; that
        // binding also leaves tvSeenState and iv_msgState untouched.
        imvVolumeState.setVisibility(View.GONE);
    }
}
