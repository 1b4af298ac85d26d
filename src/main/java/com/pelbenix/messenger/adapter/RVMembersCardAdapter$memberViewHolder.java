/*
 * Holds one member row: the name, last-seen text, manage label and icon, avatar, and the row
 * container. The constructor binds the views, sets fonts and list theme colors, and gives the row
 * container a MemberChatClickListener.
 */
package com.pelbenix.messenger.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.facebook.drawee.view.SimpleDraweeView;
import com.pelbenix.messenger.app.SmsApp;

import unnamed.ThemeManager;

class RVMembersCardAdapter$memberViewHolder extends RecyclerView.ViewHolder {
    /**
     * The adapter that created this holder; MemberChatClickListener reads its members list and
     * fragment through it.
     */
    final RVMembersCardAdapter adapter;
    @BindView(2131297917)
    TextView tvName;
    @BindView(2131297903)
    TextView tvLastSeen;
    @BindView(2131297913)
    TextView tv_manage_member;
    @BindView(2131297494)
    RelativeLayout rel_item;
    @BindView(2131297516)
    SimpleDraweeView rivAvatar;
    @BindView(2131297050)
    ImageView iv_manage_member;

    public RVMembersCardAdapter$memberViewHolder(final RVMembersCardAdapter adapter, final View view) {
        super(view);
        this.adapter = adapter;
        ButterKnife.bind(this,view);
        tvName.setTypeface(SmsApp.mediumFont);
        tvLastSeen.setTypeface(SmsApp.lightFont);
        tv_manage_member.setTypeface(SmsApp.mediumFont);

        tvName.setTextColor(ThemeManager.getColor("listTitle"));
        tvLastSeen.setTextColor(ThemeManager.getColor("listSubTitle"));
        tv_manage_member.setTextColor(ThemeManager.getColor("listDate"));

        // There is one listener per holder, not one per bind. It looks up the member by the
        // current adapter position at tap time, so it still picks the right member after the row
        // is recycled.
        rel_item.setOnClickListener(new MemberChatClickListener(this,adapter));
    }
}
