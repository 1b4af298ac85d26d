/*
 * Shows a group's members as rows of a single layout, filling each row from a UserProfile. Each
 * row gets an avatar with an initials placeholder, the display name, an online or last-seen text,
 * an icon chosen by unreadCount, and, when manageLevel allows it, a manage label. Names and
 * avatars come from ContactController by user id. The manage label's click goes to
 * KickMemberClickListener, while the row click is wired once per holder. The members list is kept
 * by reference, not copied, so changes to it only appear after the adapter is notified.
 */
package com.pelbenix.messenger.adapter;

import android.graphics.Color;
import android.graphics.PorterDuff;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.pelbenix.messenger.app.SmsApp;

import java.util.List;

import unnamed.AppUtils;
import unnamed.AvatarDrawable;
import unnamed.ContactController;
import unnamed.HierarchyBuilder;
import unnamed.ImageRequestBuilder;
import unnamed.ThemeManager;
import unnamed.UserProfile;

public final class RVMembersCardAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * The host fragment; the listeners cast it, or its parent, to the screens that handle kicks
     * and chats.
     */
    Fragment fragment;
    public List<UserProfile> members;
    /**
     * The threshold compared with each member's unreadCount; a value of 0 means no row gets the
     * manage label.
     */
    int manageLevel = 0;
    long groupId;

    public RVMembersCardAdapter(final Fragment fragment, final List<UserProfile> members, final int manageLevel, long groupId) {
        this.members = members;
        this.manageLevel = manageLevel;
        this.groupId = groupId;
        this.fragment= fragment;
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(final ViewGroup viewGroup, final int viewType) {
        // Every position uses the same row layout and holder type, so viewType is ignored.
        return new RVMembersCardAdapter$memberViewHolder(this,
                LayoutInflater.from(viewGroup.getContext()).inflate (2131493210, viewGroup, false));
    }

    @Override
    public final void onBindViewHolder(final RecyclerView.ViewHolder viewHolder, final int position) {
        // position must be below members.size(), which is what getItemCount() reports.
        final UserProfile member = members.get(position);
        RVMembersCardAdapter$memberViewHolder holder = (RVMembersCardAdapter$memberViewHolder)viewHolder;
        AvatarDrawable avatarDrawable;
        // The placeholder uses the initials of the display name and a color derived from the user
        // id, and is set in the image request's hierarchy.
        avatarDrawable = AvatarDrawable.builder().build(AppUtils.getInitials(ContactController.getInstance().getDisplayName(member.userId)), Color.parseColor(AppUtils.getAvatarColor(member.userId)));
        final ImageRequestBuilder imageRequest = new ImageRequestBuilder().setUri(ContactController.getInstance().getAvatarUri(member.userId));
        final HierarchyBuilder hierarchyBuilder = new HierarchyBuilder();
        hierarchyBuilder.setPlaceholderImage(avatarDrawable);
        imageRequest.setHierarchy(hierarchyBuilder.build()).into(holder.rivAvatar);
        holder.tvName.setText(ContactController.getInstance().getDisplayName(member.userId));
        // A status of "now" shows a fixed string resource. Any other status, including null, shows
        // text formatted from expireTime instead.
        if ("now".equals(member.status)) {
            holder.tvLastSeen.setText(SmsApp.appContext.getString(2131756258));
        } else {
            holder.tvLastSeen.setText(AppUtils.getLastSeenStatus(member.expireTime));
        }

        // No default branch: values other than 0, 1 and 2 leave the icon as the reused view last
        // had it. Case 2 clears the tint because case 1 may have set it on this recycled view.
        switch (member.unreadCount) {
            case 0: {
                holder.iv_manage_member.setVisibility(View.INVISIBLE);
                break;
            }
            case 1:
                holder.iv_manage_member.setVisibility(View.VISIBLE);
                holder.iv_manage_member.setImageDrawable(
                        AppUtils.getDrawable(2131231547));
                holder.iv_manage_member.setColorFilter(
                        ThemeManager.getColor("listIcon"), PorterDuff.Mode.SRC_IN);
                break;
            case 2:
                holder.iv_manage_member.setVisibility(View.VISIBLE);
                holder.iv_manage_member.setImageDrawable(
                        AppUtils.getDrawable(2131231546));
                holder.iv_manage_member.clearColorFilter();
                break;
        }

        // The manage label appears only when manageLevel is positive and the member's unreadCount
        // is below it. For example, manageLevel 2 shows it for 0 and 1 but not 2. The else branch
        // hides it, because a reused view may still show it.
        if (manageLevel > 0 && member.unreadCount < manageLevel) {
            holder.tv_manage_member.setVisibility(View.VISIBLE);
            holder.tv_manage_member.setText(fragment.getResources().getString(2131755584));
            holder.tv_manage_member.setTextColor(ThemeManager.getColor("widgetActivate"));
            holder.tv_manage_member.setEnabled(true);
            // A new listener is created on each bind, carrying this row's member, so a recycled
            // view never keeps the previous member.
            holder.tv_manage_member.setOnClickListener(new KickMemberClickListener(this,member));
        } else {
            holder.tv_manage_member.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public final int getItemCount() {
        // The size of the shared members list; onBindViewHolder indexes that same list directly.
        return members.size();
    }
}
