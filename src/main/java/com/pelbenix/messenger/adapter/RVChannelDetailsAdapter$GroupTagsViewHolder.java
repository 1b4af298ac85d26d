/*
 * View holder for the channel's description card. After binding, it gives the title the light font
 * and tints the edit icon with widgetActivate via SRC_IN. It then colors the header, the card
 * background and the emoji-capable comment text from ThemeManager keys, so the bound fields must
 * be filled before these calls.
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
import com.pelbenix.messenger.emoji_library.ui.EmojiTextView;

import unnamed.BaseViewHolder;
import unnamed.ThemeManager;

public class RVChannelDetailsAdapter$GroupTagsViewHolder extends BaseViewHolder
{

    @BindView(2131296680)
    CardView description_card;
    @BindView(2131296905)
    ImageView icon_editLink;
    @BindView(2131297255)
    LinearLayout ln_header;
    @BindView(2131297531)
    RelativeLayout rl_description;
    @BindView(2131297956)
    TextView title;
    /**
     * This field is an EmojiTextView from the app's emoji library, and the binding class casts
     * this id to the same type.
     */
    @BindView(2131297862)
    EmojiTextView tv_comment;

    final RVChannelDetailsAdapter adapter;

    public RVChannelDetailsAdapter$GroupTagsViewHolder(RVChannelDetailsAdapter adapter, View view) {
        super(view);
        this.adapter = adapter;
        ButterKnife.bind(this, view);

        title.setTypeface(SmsApp.lightFont);
        icon_editLink.setColorFilter(ThemeManager.getColor("widgetActivate"), PorterDuff.Mode.SRC_IN);

        title.setTextColor(ThemeManager.getColor("cardviewHeaderText"));
        ln_header.setBackgroundColor(ThemeManager.getColor("cardviewHeaderBackground"));
        description_card.setCardBackgroundColor(ThemeManager.getColor("cardviewBackground"));
        tv_comment.setTextColor(ThemeManager.getColor("cardviewText"));
    }
}
