/*
 * Lists pinned conversations as avatar cells, built from a list of conversation ids. For each id
 * it looks up the group, sets an optional title and loads a circular avatar with an initials
 * placeholder. The cell background shows whether the id is in the sheet's selected items, and the
 * holder's click handler toggles that same selection.
 */
package com.pelbenix.messenger.adapter;

import android.graphics.Color;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.RecyclerView.Adapter;
import android.support.v7.widget.RecyclerView.ViewHolder;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.pelbenix.messenger.app.SmsApp;

import java.util.List;

import unnamed.AppUtils;
import unnamed.AvatarDrawable;
import unnamed.ChatroomManager;
import unnamed.GroupInfo2;
import unnamed.HierarchyBuilder;
import unnamed.ImageRequestBuilder;
import unnamed.PinnedForwardSheet;
import unnamed.Preferences;
import unnamed.ThemeManager;

public final class AdapterPinnedForwardBottomsheet extends RecyclerView.Adapter {
    /**
     * Row order comes from this list, and position p always shows the conversation with id
     * conversationIds.get(p).
     */
    public List<Long> conversationIds;
    /**
     * Shared with the view holders, which toggle ids in it, while onBindViewHolder reads its
     * selectedItems.
     */
    final PinnedForwardSheet selection;

    public AdapterPinnedForwardBottomsheet(PinnedForwardSheet selection, List<Long> conversationIds) {
        this.selection = selection;
        this.conversationIds = conversationIds;
    }

    @Override
    public final void onBindViewHolder(@NonNull RecyclerView.ViewHolder h, int position) {
        GroupInfo2 groupInfo = ChatroomManager.getGroup(conversationIds.get(position));
        AdapterPinnedForwardBottomsheet$PinnedViewHolder holder = (AdapterPinnedForwardBottomsheet$PinnedViewHolder) h;
        // Uses the same preference the holder reads for sizing, so the title visibility and the
        // wider column layout stay in step.
        if (Preferences.getInstance().getBoolean("CHAT_PIN_TITLE_ENABLE", false)) {
            holder.tvPinnedConvTitle.setVisibility(View.VISIBLE);
            holder.tvPinnedConvTitle.setText(groupInfo.title);
        } else {
            holder.tvPinnedConvTitle.setVisibility(View.GONE);
        }
        // The placeholder color is a hex string derived from groupId when lastMessageText is
        // empty; otherwise lastMessageText itself is parsed as a color string. The initials come
        // from the group title.
        AvatarDrawable avatarDrawable = AvatarDrawable.builder().beginConfig().useFont(SmsApp.mediumFont).endConfig().build(AppUtils.getInitials(groupInfo.title),
                Color.parseColor(TextUtils.isEmpty(groupInfo.lastMessageText) ? AppUtils.getColorHex(groupInfo.groupId) : groupInfo.lastMessageText));
        ImageRequestBuilder imageRequestBuilder = new ImageRequestBuilder().setUri(groupInfo.getPath());
        HierarchyBuilder hierarchyBuilder = new HierarchyBuilder().setCircular();
        hierarchyBuilder.setPlaceholderImage(avatarDrawable);
        // The placeholder avatar shows until the image at groupInfo.getPath() loads into the
        // circular hierarchy.
        imageRequestBuilder.setHierarchy(hierarchyBuilder).into(holder.sdvPinnedConvAvatar);
        // The background is set in both branches, so a recycled cell never keeps the highlight of
        // an earlier row.
        if (selection.selectedItems.contains(conversationIds.get(position))) {
            holder.pinnedConvParent.setBackgroundColor(ThemeManager.getColor("widgetActivate"));
        } else {
            holder.pinnedConvParent.setBackgroundColor(ThemeManager.getColor("windowBackground"));
        }
    }

    @Override
    public final int getItemCount() {
        return conversationIds.size();
    }

    @NonNull
    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(2131493213, parent, false);
        return new AdapterPinnedForwardBottomsheet$PinnedViewHolder(this, view);
    }
}
