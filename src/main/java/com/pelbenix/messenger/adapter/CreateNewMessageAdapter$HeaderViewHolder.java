/*
 * Holds the header row at position 0 of the contact list: the create-group and create-channel
 * entries and the contacts section label. The constructor binds the views, then applies the light
 * font and theme colors looked up by key from ThemeManager. The adapter's bind step sets the label
 * text and click listeners later.
 */
package com.pelbenix.messenger.adapter;

import android.graphics.PorterDuff;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.pelbenix.messenger.R;
import com.pelbenix.messenger.app.SmsApp;

import unnamed.BaseViewHolder;
import unnamed.ThemeManager;

public class CreateNewMessageAdapter$HeaderViewHolder extends BaseViewHolder {
    @BindView(R.id.tvCreateGroup)
    LinearLayout tvCreateGroup;
    @BindView(R.id.tvCreateChannel)
    LinearLayout tvCreateChannel;
    private final CreateNewMessageAdapter adapter;
    @BindView(R.id.ln_contact_label)
    LinearLayout ln_contact_label;
    @BindView(R.id.tv_contact_label)
    TextView tv_contact_label;
    @BindView(R.id.iv_create_group)
    ImageView iv_create_group;
    @BindView(R.id.tv_create_group)
    TextView tv_create_group;
    @BindView(R.id.iv_create_channel)
    ImageView iv_create_channel;
    @BindView(R.id.tv_create_channel)
    TextView tv_create_channel;

    public CreateNewMessageAdapter$HeaderViewHolder(CreateNewMessageAdapter adapter, View view) {
        super(view);
        this.adapter = adapter;
        ButterKnife.bind(this, view);
        tv_contact_label.setTypeface(SmsApp.lightFont);
        // SRC_IN replaces the colors of the icon's opaque pixels with the listIcon theme color, so
        // both icons follow the theme whatever their drawn colors.
        iv_create_group.setColorFilter(ThemeManager.getColor("listIcon"), PorterDuff.Mode.SRC_IN);
        iv_create_channel.setColorFilter(ThemeManager.getColor("listIcon"), PorterDuff.Mode.SRC_IN);
        // The label strip takes its background from the card header theme keys, while the two
        // action titles use the list title color.
        ln_contact_label.setBackgroundColor(ThemeManager.getColor("cardviewHeaderBackground"));
        tv_contact_label.setTextColor(ThemeManager.getColor("cardviewHeaderText"));
        tv_create_group.setTextColor(ThemeManager.getColor("listTitle"));
        tv_create_channel.setTextColor(ThemeManager.getColor("listTitle"));
    }
}
