/*
 * Handles a tap on a member row. At tap time it reads the holder's current adapter position and
 * looks up that member in the adapter's list. If the member is not the current user, it asks the
 * parent fragment, cast to ComposeFragment, to open a chat with 0 and that user id.
 */
package com.pelbenix.messenger.adapter;

import android.view.View;

import com.pelbenix.messenger.activity.ComposeFragment;

import unnamed.ContactController;

final class MemberChatClickListener implements View.OnClickListener {
    final RVMembersCardAdapter$memberViewHolder holder;
    final RVMembersCardAdapter adapter;

    MemberChatClickListener(final RVMembersCardAdapter$memberViewHolder holder, final RVMembersCardAdapter adapter) {
        this.holder = holder;
        this.adapter = adapter;
    }

    @Override
    public final void onClick(final View view) {
        // getAdapterPosition() is negative when the row has no position, so this check prevents
        // members.get(-1). Members whose user id is 0 or below are ignored.
        if (holder.getAdapterPosition() >= 0 && holder.adapter.members.get(holder.getAdapterPosition()).userId > 0) {
            // Tapping one's own entry does nothing
            if (ContactController.getInstance().getCurrentUser().userId != holder.adapter.members.get(holder.getAdapterPosition()).userId) {
                ((ComposeFragment) holder.adapter.fragment.getParentFragment()).openChat(0L, holder.adapter.members.get(holder.getAdapterPosition()).userId);
            }
        }
    }
}
