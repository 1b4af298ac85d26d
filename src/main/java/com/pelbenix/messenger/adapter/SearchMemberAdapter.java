/*
 * Feeds a RecyclerView of group members. Each row shows the member's avatar, display name and
 * activity status, an icon chosen by the member's unreadCount value, and a delete-from-group
 * action when the viewer has a manage level. onCreateViewHolder inflates list_item_member rows,
 * and onBindViewHolder fills them from the shared members list, which the view holder also reads
 * on tap. Keyword filtering is handed to a MemberFilter that was given the same list and this
 * adapter.
 */
package com.pelbenix.messenger.adapter;

import android.graphics.Color;
import android.graphics.PorterDuff;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.pelbenix.messenger.R;
import com.pelbenix.messenger.activity.GroupDetailFragment;
import com.pelbenix.messenger.app.SmsApp;

import java.util.List;

import unnamed.AppUtils;
import unnamed.AvatarDrawable;
import unnamed.ContactController;
import unnamed.HierarchyBuilder;
import unnamed.ImageRequestBuilder;
import unnamed.MemberFilter;
import unnamed.ThemeManager;
import unnamed.UserProfile;

public final class SearchMemberAdapter extends RecyclerView.Adapter {

    /**
     * Compared against each member's unreadCount; a value of 0 or less hides the delete action on
     * every row.
     */
    int manageLevel = 0;
    long chatId;
    /**
     * Used for resource strings and to find the GroupDetailFragment child; the row holder also
     * casts it to ComposeFragment when a row is tapped.
     */
    Fragment fragment;

    /**
     * The same list object passed to the constructor, not a copy.
     */
    private List<UserProfile> members;
    private MemberFilter memberFilter;

    public SearchMemberAdapter(Fragment fragment, List<UserProfile> users, int manageLevel, long chat) {
        this.manageLevel = manageLevel;
        chatId = chat;
        this.fragment = fragment;
        members = users;
        this.memberFilter = new MemberFilter(users, this);
    }

    /**
     * Static accessor so the row holder can read the current list when a row is tapped.
     */
    public static List<UserProfile> getMembers(SearchMemberAdapter adapter) {
        return adapter.members;
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_member, parent, false);
        return new SearchMemberAdapter$memberViewHolder(this, view);
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        SearchMemberAdapter$memberViewHolder memberHolder = (SearchMemberAdapter$memberViewHolder) holder;
        UserProfile member = members.get(position);
        // The placeholder avatar is the display name's initials on a colour derived from the
        // userId; the image hierarchy shows it for the avatar URI requested next.
        AvatarDrawable drawable = AvatarDrawable.builder().build(AppUtils.getInitials(ContactController.getInstance().getDisplayName(member.userId)), Color.parseColor(AppUtils.getColorHex(member.userId)));
        ImageRequestBuilder request = new ImageRequestBuilder().setUri(ContactController.getInstance().getAvatarUri(member.userId));
        HierarchyBuilder hierarchy = new HierarchyBuilder();
        hierarchy.setPlaceholderImage(drawable);
        request.setHierarchy(hierarchy.build()).into(memberHolder.rivAvatar);
        memberHolder.tvName.setText(ContactController.getInstance().getDisplayName(member.userId));
        // A status of exactly "now" shows the active label. Anything else, null included, shows a
        // last-seen text built from expireTime.
        if ("now".equals(member.status))
            memberHolder.tvLastSeen.setText(SmsApp.appContext.getString(R.string.active));
        else
            memberHolder.tvLastSeen.setText(AppUtils.getLastSeenStatus(member.expireTime));

        // manage permission icon
        switch (member.unreadCount) {
            // unreadCount picks the icon. A value of 0 hides it, 1 shows the remove-admin icon
            // tinted with the list icon colour, and 2 shows the admin icon without a tint. Other
            // values change nothing here.
            case 0:
                memberHolder.iv_manage_member.setVisibility(View.INVISIBLE);
                break;
            case 1:
                memberHolder.iv_manage_member.setVisibility(View.VISIBLE);
                memberHolder.iv_manage_member.setImageDrawable(AppUtils.getDrawable(R.drawable.ic_remove_admin));
                memberHolder.iv_manage_member.setColorFilter(ThemeManager.getColor("listIcon"), PorterDuff.Mode.SRC_IN);
                break;
            case 2:
                memberHolder.iv_manage_member.setVisibility(View.VISIBLE);
                memberHolder.iv_manage_member.setImageDrawable(AppUtils.getDrawable(R.drawable.ic_admin));
                break;
        }

        // The delete action appears only when manageLevel is above the member's unreadCount. With
        // manageLevel 2, a member at 1 gets the action and a member at 2 does not; with
        // manageLevel 0 no row gets it.
        if (manageLevel > 0) {
            if (member.unreadCount < manageLevel) {
                memberHolder.tv_manage_member.setVisibility(View.VISIBLE);
                memberHolder.tv_manage_member.setText(fragment.getResources().getString(R.string.delete_from_group));
                memberHolder.tv_manage_member.setTextColor(ThemeManager.getColor("widgetActivate"));
                memberHolder.tv_manage_member.setEnabled(true);
                // A new listener is set on every bind and replaces the one from the row's previous
                // member, so a tap acts on the member bound last.
                memberHolder.tv_manage_member.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Looks up the GroupDetailFragment among the fragment's children by its
                        // simple class name, so a fragment must be attached under that tag when
                        // the action is tapped.
                        GroupDetailFragment fragmentDetail = (GroupDetailFragment) fragment.getChildFragmentManager()
                                .findFragmentByTag(GroupDetailFragment.class.getSimpleName());
                        fragmentDetail.confirmKickMember(member);
                    }
                });
            } else
                memberHolder.tv_manage_member.setVisibility(View.INVISIBLE);
        } else
            memberHolder.tv_manage_member.setVisibility(View.INVISIBLE);
    }

    @Override
    public final int getItemCount() {
        return members.size();
    }

    /**
     * Only forwards the keyword to MemberFilter; this method changes no list itself.
     */
    public final void filterMembers(String keyword) {
        memberFilter.filter(keyword);
    }
}
