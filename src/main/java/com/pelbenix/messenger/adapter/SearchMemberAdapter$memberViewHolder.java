/*
 * Holds the views of one row in the member search list, styles them once when the row is created,
 * and opens a member's contact detail when the row is tapped. The tap handler reads the adapter's
 * member list through SearchMemberAdapter.getMembers at tap time, so it sees whatever list the
 * adapter holds then.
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
import com.pelbenix.messenger.R;
import com.pelbenix.messenger.activity.ComposeFragment;
import com.pelbenix.messenger.app.SmsApp;

import unnamed.ContactController;
import unnamed.ThemeManager;

class SearchMemberAdapter$memberViewHolder extends RecyclerView.ViewHolder {

    @BindView(R.id.rel_item)
    RelativeLayout rel_item;
    @BindView(R.id.tvName)
    TextView tvName;
    @BindView(R.id.tvLastSeen)
    TextView tvLastSeen;
    @BindView(R.id.rivAvatar)
    SimpleDraweeView rivAvatar;
    @BindView(R.id.iv_manage_member)
    ImageView iv_manage_member;
    @BindView(R.id.tv_manage_member)
    TextView tv_manage_member;

    /**
     * Owning adapter; the tap handler reaches both the member list and the fragment through this
     * reference.
     */
    final SearchMemberAdapter adapter;

    public SearchMemberAdapter$memberViewHolder(SearchMemberAdapter adapter, View v) {
        super(v);
        this.adapter = adapter;
        // ButterKnife fills the @BindView fields here, so the typeface and colour calls below must
        // come after it.
        ButterKnife.bind(this, v);
        tvName.setTypeface(SmsApp.regularFont);
        tvLastSeen.setTypeface(SmsApp.digitRegularFont);
        tv_manage_member.setTypeface(SmsApp.regularFont);

        tvName.setTextColor(ThemeManager.getColor("listTitle"));
        tvLastSeen.setTextColor(ThemeManager.getColor("listSubTitle"));

        rel_item.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // getAdapterPosition returns -1 while the row has no position, so that check runs
                // first and keeps the list get in range. Members with a userId of 0 or less, and
                // the signed-in user's own row, open nothing. The adapter's fragment is cast to
                // ComposeFragment, so this holder needs an adapter built with one.
                if (getAdapterPosition() >= 0 &&
                        SearchMemberAdapter.getMembers(SearchMemberAdapter$memberViewHolder.this.adapter).get(getAdapterPosition()).userId > 0 &&
                        ContactController.getInstance().getMyContact().userId != SearchMemberAdapter.getMembers(SearchMemberAdapter$memberViewHolder.this.adapter).get(getAdapterPosition()).userId)
                    ((ComposeFragment) SearchMemberAdapter$memberViewHolder.this.adapter.fragment).openContactDetail(0, SearchMemberAdapter.getMembers(SearchMemberAdapter$memberViewHolder.this.adapter).get(getAdapterPosition()).userId);
            }
        });
    }
}
