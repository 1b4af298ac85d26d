/*
 * Holds one market tile's title, image, clickable container and card. The constructor binds the
 * views, then applies the card background and title color from ThemeManager keys and the app's
 * regular font.
 */
package com.pelbenix.messenger.adapter;

import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.facebook.drawee.view.SimpleDraweeView;
import com.pelbenix.messenger.R;
import com.pelbenix.messenger.app.SmsApp;

import unnamed.ThemeManager;

class DorsaMarketAdapter$mViewHolder extends RecyclerView.ViewHolder {
    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.iv_image)
    SimpleDraweeView ivImage;
    @BindView(R.id.rel_item)
    RelativeLayout rel_item;
    @BindView(R.id.cardview)
    CardView cardview;
    private final DorsaMarketAdapter owner;

    DorsaMarketAdapter$mViewHolder(DorsaMarketAdapter owner, View itemView) {
        super(itemView);
        this.owner = owner;
        // Binding comes first because the styling lines below read the fields it fills.
        ButterKnife.bind(this, itemView);
        cardview.setCardBackgroundColor(ThemeManager.getColor("cardviewBackground"));
        tvTitle.setTextColor(ThemeManager.getColor("listTitle"));
        tvTitle.setTypeface(SmsApp.regularFont);
    }
}
