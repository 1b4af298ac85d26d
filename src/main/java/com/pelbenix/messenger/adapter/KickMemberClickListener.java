/*
 * Click handler for a member's manage label. It keeps the adapter and the member it was built for.
 * On a tap it casts the adapter's fragment to GroupDetailFragment and passes that member to
 * confirmKickMember.
 */
package com.pelbenix.messenger.adapter;

import android.view.View;

import com.pelbenix.messenger.activity.GroupDetailFragment;

import unnamed.UserProfile;

final class KickMemberClickListener implements View.OnClickListener {
    final RVMembersCardAdapter adapter;
    final UserProfile member;

    KickMemberClickListener(final RVMembersCardAdapter adapter, final UserProfile m) {
        this.adapter = adapter;
        this.member = m;
    }

    @Override
    public final void onClick(final View view) {
        ((GroupDetailFragment)adapter.fragment).confirmKickMember(member);
    }
}
