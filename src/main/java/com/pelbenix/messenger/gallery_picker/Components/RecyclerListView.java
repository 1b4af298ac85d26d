/*
 * A GestureDetector, fed by an item touch listener, turns single taps into onItemClick calls that
 * carry the tapped row's adapter position. A data observer is moved to each new adapter and
 * re-checks emptiness when rows are inserted or removed or the whole set changes. checkIfEmpty
 * switches visibility between the list and the empty view, and does nothing until both an adapter
 * and an empty view are set.
 */
package com.pelbenix.messenger.gallery_picker.Components;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

/**
 * A RecyclerView that reports taps on its rows to an OnItemClickListener and shows an empty view
 * in its place while its adapter has no rows.
 */
public class RecyclerListView extends RecyclerView {

    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }

    private OnItemClickListener onItemClickListener;
    private View emptyView;

    /**
     * Only the events that can change the item count are overridden. Item changes and moves keep
     * the count, so they need no check.
     */
    private final AdapterDataObserver observer = new AdapterDataObserver() {
        @Override
        public void onChanged() {
            checkIfEmpty();
        }

        @Override
        public void onItemRangeInserted(int positionStart, int itemCount) {
            checkIfEmpty();
        }

        @Override
        public void onItemRangeRemoved(int positionStart, int itemCount) {
            checkIfEmpty();
        }
    };

    public RecyclerListView(Context context) {
        super(context);
        GestureDetector detector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                // A tap between or past the rows finds no child. A child whose adapter position is
                // NO_POSITION gets no click and no sound.
                View child = findChildViewUnder(e.getX(), e.getY());
                if (child != null && onItemClickListener != null) {
                    int position = getChildAdapterPosition(child);
                    if (position != NO_POSITION) {
                        child.playSoundEffect(android.view.SoundEffectConstants.CLICK);
                        onItemClickListener.onItemClick(child, position);
                    }
                }
                // Returning false keeps the detector a pure observer, so taps never take part in
                // the gesture that follows.
                return false;
            }
        });
        addOnItemTouchListener(new SimpleOnItemTouchListener() {
            @Override
            public boolean onInterceptTouchEvent(RecyclerView view, MotionEvent event) {
                // The interceptor sees each touch event before the rows do. Returning false leaves
                // scrolling and the rows' own handling as they are.
                detector.onTouchEvent(event);
                return false;
            }
        });
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        onItemClickListener = listener;
    }

    /** The view shown instead of the list while the adapter is empty; null shows the list. */
    public void setEmptyView(View view) {
        emptyView = view;
        checkIfEmpty();
    }

    @Override
    public void setAdapter(Adapter adapter) {
        // The old adapter is detached first, so its later changes no longer toggle this list's
        // visibility.
        if (getAdapter() != null) {
            getAdapter().unregisterAdapterDataObserver(observer);
        }
        super.setAdapter(adapter);
        if (adapter != null) {
            adapter.registerAdapterDataObserver(observer);
        }
        checkIfEmpty();
    }

    private void checkIfEmpty() {
        if (emptyView == null || getAdapter() == null) {
            return;
        }
        boolean empty = getAdapter().getItemCount() == 0;
        emptyView.setVisibility(empty ? VISIBLE : GONE);
        // INVISIBLE, not GONE, keeps the list's layout space while the empty view is shown.
        setVisibility(empty ? INVISIBLE : VISIBLE);
    }
}
