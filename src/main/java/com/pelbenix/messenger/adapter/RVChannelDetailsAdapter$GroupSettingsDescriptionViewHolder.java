/*
 * View holder for the channel description card: it binds six views and gives the title the light
 * font and the header, card, edit icon and comment text their ThemeManager colors. It attaches no
 * listeners and sets no text.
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

import unnamed.PlaceholderViewHolder;
import unnamed.ThemeManager;

public class RVChannelDetailsAdapter$GroupSettingsDescriptionViewHolder extends PlaceholderViewHolder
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
    @BindView(2131297862)
    EmojiTextView tv_comment;
    final RVChannelDetailsAdapter adapter;
    
    public RVChannelDetailsAdapter$GroupSettingsDescriptionViewHolder(final RVChannelDetailsAdapter adapter, final View view) {
        super(view);
        this.adapter = adapter;
        // Binding has to come before the styling calls, which would otherwise hit null fields.
        ButterKnife.bind(this, view);
        this.title.setTypeface(SmsApp.lightFont);
        // The edit icon uses "widgetActivate" like the admin card's refresh icon; rl_description
        // is bound but not styled here.
        this.icon_editLink.setColorFilter(ThemeManager.getColor("widgetActivate"), PorterDuff.Mode.SRC_IN);
        this.title.setTextColor(ThemeManager.getColor("cardviewHeaderText"));
        this.ln_header.setBackgroundColor(ThemeManager.getColor("cardviewHeaderBackground"));
        this.description_card.setCardBackgroundColor(ThemeManager.getColor("cardviewBackground"));
        this.tv_comment.setTextColor(ThemeManager.getColor("cardviewText"));
    }
}
