/*
 * Receives the outcome of one SwipeDetector that ServiceChatItemTouchListener builds on a move
 * event, and records it in the fragment's gesture flags. Both callbacks set isAnimating, which
 * makes the list intercept the rest of the gesture. They differ in isDragging, and only
 * onSwipeLeft hides the activity's content and may arm the swipe-to-close path.
 */
package com.pelbenix.messenger.activity;

import android.view.MotionEvent;

import unnamed.SwipeListener;

final class ServiceChatSwipeListener
        implements SwipeListener {
    final ServiceChatItemTouchListener owner;

    final MotionEvent event;

    ServiceChatSwipeListener(ServiceChatItemTouchListener owner, MotionEvent event) {
        this.owner = owner;
        this.event = event;
    }

    @Override
    public final void onSwipeLeft() {
        // canSwipeClose, read by ServiceSwipeCloseTouchListener, is set only while the quick
        // conversation is collapsed and is never cleared here.
        if (!this.owner.fragment.quickConversationExpanded) {
            this.owner.fragment.canSwipeClose = true;
        }

        this.owner.fragment.isAnimating = true;
        this.owner.fragment.isDragging = false;
        ((MainActivity) this.owner.fragment.getActivity()).setContentVisible(false);
    }

    @Override
    public final void onSwipeRight(float x) {
        StringBuilder log = new StringBuilder();
        log.append("onSwipeLeft: ");
        log.append(x);
        log.append("   e.getRawX(): ");
        log.append(this.event.getRawX());
        this.owner.fragment.isAnimating = true;
        this.owner.fragment.isDragging = true;
    }
}
