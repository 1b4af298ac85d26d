/*
 * Lets the fragment's view follow a rightward drag so the screen can be swiped closed. A down
 * stores its raw X in touchStartX, a move shifts the view by the distance dragged, and an up hands
 * off to onChatListTouchUp. Moves and ups act only while chatList is not scrolling, and moves also
 * need canSwipeClose and a collapsed quick conversation.
 */
package com.pelbenix.messenger.activity;

import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;

import unnamed.ViewPropertyCompat;

final class ServiceSwipeCloseTouchListener
        implements View.OnTouchListener {
    final ComposeServiceFragment fragment;

    ServiceSwipeCloseTouchListener(ComposeServiceFragment composeServiceFragment) {
        this.fragment = composeServiceFragment;
    }

    @Override
    public final boolean onTouch(View view, MotionEvent event) {
        if (this.fragment.chatList != null) {
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                this.fragment.touchStartX = event.getRawX();
            } else if (event.getAction() == MotionEvent.ACTION_MOVE) {
                // ServiceChatSwipeListener sets canSwipeClose; until it does, moves leave the view
                // where it is.
                if (!this.fragment.quickConversationExpanded && this.fragment.chatList.getScrollState() == RecyclerView.SCROLL_STATE_IDLE && this.fragment.canSwipeClose) {
                    float rawX = event.getRawX();
                    View fragmentView = this.fragment.getView();
                    float delta = rawX - this.fragment.touchStartX;
                    float translation;
                    // the view only follows the finger to the right
                    if (delta > 0.0F) {
                        // From a down at 100, a move to 160 shifts the view by 60, and a move to
                        // 80 leaves it at 0.
                        translation = rawX - this.fragment.touchStartX;
                    } else {
                        translation = 0.0F;
                    }

                    ViewPropertyCompat.setTranslationX(fragmentView, translation);
                }
            } else if (event.getAction() == MotionEvent.ACTION_UP && this.fragment.chatList.getScrollState() == RecyclerView.SCROLL_STATE_IDLE) {
                ComposeServiceFragment.onChatListTouchUp(this.fragment, event);
            }
        }

        // Returning false means this listener never consumes the event, so the view's own touch
        // handling still receives each event.
        return false;
    }
}
