/*
 * Holds the views of one contact row in the admin list and applies fonts and theme colours once,
 * when the row is created. The adapter fills in the text, avatar, click handling and divider
 * visibility on each bind.
 */
package com.pelbenix.messenger.adapter;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.facebook.drawee.view.SimpleDraweeView;
import com.pelbenix.messenger.R;
import com.pelbenix.messenger.app.SmsApp;

import unnamed.BaseViewHolder2;
import unnamed.ThemeManager;

public class ShowAdminAdapter$ContactViewHolder extends BaseViewHolder2 {

    @BindView(R.id.rel_item)
    RelativeLayout rel_item;
    @BindView(R.id.tvName)
    TextView tvName;
    @BindView(R.id.tvLastSeen)
    TextView tvLastSeen;
    @BindView(R.id.rivAvatar)
    SimpleDraweeView rivAvatar;
    @BindView(R.id.divider)
    View divider;

    final ShowAdminAdapter adapter;

    public ShowAdminAdapter$ContactViewHolder(ShowAdminAdapter adapter, View v) {
        super(v);
        this.adapter = adapter;
        // ButterKnife must fill the @BindView fields before the styling below touches them.
        ButterKnife.bind(this, v);
        tvName.setTypeface(SmsApp.regularFont);
        tvLastSeen.setTypeface(SmsApp.digitRegularFont);

        tvName.setTextColor(ThemeManager.getColor("listTitle"));
        tvLastSeen.setTextColor(ThemeManager.getColor("listSubTitle"));
        divider.setBackgroundColor(ThemeManager.getColor("cardviewDivider"));
    }
}
