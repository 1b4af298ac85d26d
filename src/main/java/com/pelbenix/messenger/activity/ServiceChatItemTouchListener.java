/*
 * Decides, for the service chat list, which touches the RecyclerView takes from its children. A
 * down records the raw start point and clears isAnimating on the shared fragment. Each move hands
 * the raw positions to a SwipeDetector with a ServiceChatSwipeListener, and once that listener has
 * set isAnimating the list intercepts the gesture. A down on the seek view of the item that
 * MusicController is playing asks chatList not to intercept, so the drag reaches that view.
 */
package com.pelbenix.messenger.activity;

import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.RecyclerView.OnItemTouchListener;
import android.view.MotionEvent;
import android.view.View;

import com.pelbenix.messenger.demo.Cell.BaseCell;

import unnamed.SwipeDetector;
import unnamed.MusicController;

final class ServiceChatItemTouchListener
        implements RecyclerView.OnItemTouchListener {
    /**
     * Fragment whose fields touchStartX, dragDistance and isAnimating carry the gesture state
     * between events; the swipe listener and ServiceSwipeCloseTouchListener share these fields.
     */
    final ComposeServiceFragment fragment;

    ServiceChatItemTouchListener(ComposeServiceFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final boolean onInterceptTouchEvent(final RecyclerView recyclerView, final MotionEvent event) {
        switch (event.getActionMasked()) {
            // Up and cancel never intercept.
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                return false;
            case MotionEvent.ACTION_MOVE:
                // A new detector is built on each move, measured from the start point saved on
                // down; once isAnimating is true, every later move in the gesture is intercepted.
                new SwipeDetector(event.getRawX(), this.fragment.touchStartX, event.getRawY(), this.fragment.dragDistance, new ServiceChatSwipeListener(this, event));
                if (this.fragment.isAnimating) {
                    return true;
                }

                return false;
            // Each path through the down case ends in false; paths that do not return early fall
            // through to default.
            case MotionEvent.ACTION_DOWN: {
                // dragDistance holds the down event's raw Y, and the hit tests below use it with
                // touchStartX as the touch point.
                this.fragment.touchStartX = event.getRawX();
                this.fragment.dragDistance = event.getRawY();
                this.fragment.isAnimating = false;
                // findChildViewUnder takes coordinates local to the list, while the hit tests
                // below compare raw screen coordinates.
                View child = recyclerView.findChildViewUnder(event.getX(), event.getY());
                if ((child instanceof BaseCell)) {
                    BaseCell cell = (BaseCell) child;
                    long messageId = cell.message.localId;
                    MusicController.getInstance();
                    // a touch on the seek bar of the playing item must not be taken by the list
                    if (messageId == MusicController.getCurrentItem().localId) {
                        if (cell.getMsgType().equals("msgAudio")) {
                            if (cell.audioHelper.progressView != null) {
                                int left = cell.audioHelper.progressView.getLeft();
                                int top = cell.audioHelper.progressView.getTop();
                                int right = cell.audioHelper.progressView.getRight();
                                int bottom = cell.audioHelper.progressView.getBottom();
                                int[] location = new int[2];
                                cell.audioHelper.progressView.getLocationOnScreen(location);
                                int x = location[0];
                                int y = location[1];
                                // The bounds are strict and in screen space. With the view at (40,
                                // 500) and 200 by 30 pixels, a down at (100, 510) matches, but one
                                // at exactly x 40 does not.
                                if (this.fragment.touchStartX > x && this.fragment.touchStartX < x + (right - left) && this.fragment.dragDistance > y && this.fragment.dragDistance < y + (bottom - top)) {
                                    this.fragment.chatList.requestDisallowInterceptTouchEvent(true);
                                }
                            }

                            return false;
                        }

                        // Voice cells are tested against waveView with the same strict screen
                        // bounds.
                        if (cell.getMsgType().equals("msgVoice")) {
                            int left = cell.voiceHolder.waveView.getLeft();
                            int top = cell.voiceHolder.waveView.getTop();
                            int right = cell.voiceHolder.waveView.getRight();
                            int bottom = cell.voiceHolder.waveView.getBottom();
                            int[] location = new int[2];
                            cell.voiceHolder.waveView.getLocationOnScreen(location);
                            int x = location[0];
                            int y = location[1];
                            if (this.fragment.touchStartX > x && this.fragment.touchStartX < x + (right - left) && this.fragment.dragDistance > y && this.fragment.dragDistance < y + (bottom - top)) {
                                this.fragment.chatList.requestDisallowInterceptTouchEvent(true);
                            }

                            return false;
                        }
                    }
                }
            }

            default:
                return false;
        }
    }

    /**
     * Left empty, so once this listener has intercepted, the rest of the gesture reaches here and
     * is dropped.
     */
    @Override
    public final void onTouchEvent(RecyclerView recyclerView, MotionEvent event) {
    }

    @Override
    public final void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {
    }
}
