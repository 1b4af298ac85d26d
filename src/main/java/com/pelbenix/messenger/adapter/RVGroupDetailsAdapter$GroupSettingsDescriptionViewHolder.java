/*
 * Holds the views of the group-description card and applies the theme to them. The constructor
 * binds the fields with ButterKnife first. It then sets the title's light font, tints the edit
 * icon with "widgetActivate" and colors the header, card and comment text. rl_description is bound
 * but not styled here.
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

public class RVGroupDetailsAdapter$GroupSettingsDescriptionViewHolder extends EmptyStateViewHolder {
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
    * An EmojiTextView rather than a plain TextView, matching the type the binding class casts this
    * id to.
    */
   @BindView(2131297862)
   EmojiTextView tv_comment;
   final RVGroupDetailsAdapter adapter;

   public RVGroupDetailsAdapter$GroupSettingsDescriptionViewHolder(RVGroupDetailsAdapter adapter, View view) {
      super(view);
      this.adapter = adapter;
      ButterKnife.bind(this, view);
      this.title.setTypeface(SmsApp.lightFont);
      // SRC_IN keeps only the icon's shape and fills it with the theme color.
      this.icon_editLink.setColorFilter(ThemeManager.getColor("widgetActivate"), PorterDuff.Mode.SRC_IN);
      this.title.setTextColor(ThemeManager.getColor("cardviewHeaderText"));
      this.ln_header.setBackgroundColor(ThemeManager.getColor("cardviewHeaderBackground"));
      this.description_card.setCardBackgroundColor(ThemeManager.getColor("cardviewBackground"));
      this.tv_comment.setTextColor(ThemeManager.getColor("cardviewText"));
   }
}
