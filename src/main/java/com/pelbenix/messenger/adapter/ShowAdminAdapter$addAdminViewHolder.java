/*
 * Holds the views of the add-admin button row and tints the card, label, invite icon and divider
 * with theme colours once, when the row is created. After that, the adapter only attaches the
 * click listener.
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

import com.pelbenix.messenger.R;

import unnamed.BaseViewHolder2;
import unnamed.ThemeManager;

public class ShowAdminAdapter$addAdminViewHolder extends BaseViewHolder2 {

    @BindView(R.id.cardView)
    CardView cardView;
    @BindView(R.id.tvName)
    TextView tv_name;
    @BindView(R.id.icon_invite)
    ImageView icon_invite;
    @BindView(R.id.rel_item)
    RelativeLayout rel_item;
    @BindView(R.id.divider)
    LinearLayout divider;

    final ShowAdminAdapter adapter;

    public ShowAdminAdapter$addAdminViewHolder(ShowAdminAdapter adapter, View v) {
        super(v);
        this.adapter = adapter;
        // The fields are bound here, so the theme calls below must come after this line.
        ButterKnife.bind(this, v);
        cardView.setCardBackgroundColor(ThemeManager.getColor("cardviewHeaderBackground"));
        tv_name.setTextColor(ThemeManager.getColor("cardviewHeaderText"));
        icon_invite.setColorFilter(ThemeManager.getColor("cardviewIcon"), PorterDuff.Mode.SRC_IN);
        divider.setBackgroundColor(ThemeManager.getColor("cardviewDivider"));
    }
}
