/*
 * Tracks the expand animation of the quick conversation. Both end and cancel mark it expanded,
 * which stops ServiceChatSwipeListener from arming canSwipeClose and stops
 * ServiceSwipeCloseTouchListener from moving the view. Only a normal end refreshes the arrow and
 * the shadow.
 */
package com.pelbenix.messenger.activity;

import android.animation.Animator;

final class ServiceQuickExpandAnimatorListener
        implements Animator.AnimatorListener {
    final ComposeServiceFragment fragment;

    ServiceQuickExpandAnimatorListener(ComposeServiceFragment composeServiceFragment) {
        this.fragment = composeServiceFragment;
    }

    @Override
    public final void onAnimationStart(Animator animation) {
    }

    @Override
    public final void onAnimationCancel(Animator animation) {
        this.fragment.quickConversationExpanded = true;
    }

    @Override
    public final void onAnimationRepeat(Animator animation) {
    }

    @Override
    public final void onAnimationEnd(Animator animation) {
        this.fragment.quickConversationExpanded = true;
        this.fragment.updateQuickArrow();
        this.fragment.updateShadow();
    }
}
