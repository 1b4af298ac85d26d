/*
 * Holds the views of the group description card and styles them right after ButterKnife binds
 * them. It sets the header background and title color, the card background, the comment text
 * color, and a widgetActivate tint on the edit icon. It sets no data and no listeners, and
 * rl_description is bound but not styled.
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

import unnamed.EmptyStateViewHolder;
import unnamed.ThemeManager;

public class RVGroupDetailsAdapter$GroupTagsViewHolder extends EmptyStateViewHolder {
    final RVGroupDetailsAdapter adapter;
    
    @BindView(2131297956)
    TextView title;
    @BindView(2131297862)
    EmojiTextView tv_comment;
    @BindView(2131296905)
    ImageView icon_editLink;
    @BindView(2131296680)
    CardView description_card;
    @BindView(2131297255)
    LinearLayout ln_header;
    @BindView(2131297531)
    RelativeLayout rl_description;
    
    public RVGroupDetailsAdapter$GroupTagsViewHolder(final RVGroupDetailsAdapter adapter, final View view) {
        super(view);
        this.adapter = adapter;
        // This must run before the styling calls, since every field is null until it is bound.
        ButterKnife.bind(this, view);
        this.title.setTypeface(SmsApp.regularFont);
        this.icon_editLink.setColorFilter(ThemeManager.getColor("widgetActivate"), PorterDuff.Mode.SRC_IN);
        this.title.setTextColor(ThemeManager.getColor("cardviewHeaderText"));
        this.ln_header.setBackgroundColor(ThemeManager.getColor("cardviewHeaderBackground"));
        this.description_card.setCardBackgroundColor(ThemeManager.getColor("cardviewBackground"));
        this.tv_comment.setTextColor(ThemeManager.getColor("cardviewText"));
    }
}
