package com.pelbenix.messenger.view;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

/**
 * LinearLayoutManager for lists whose adapter data changes while a layout pass runs: the
 * inconsistency RecyclerView reports then is dropped, and the next pass lays the list out again.
 */
public class WrapLinearLayoutManager extends LinearLayoutManager {

    public WrapLinearLayoutManager(Context context) {
        super(context);
    }

    /**
     * A horizontal list when horizontal is true, a vertical one otherwise.
     */
    public WrapLinearLayoutManager(Context context, boolean horizontal) {
        super(context, horizontal ? HORIZONTAL : VERTICAL, false);
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        try {
            super.onLayoutChildren(recycler, state);
        } catch (IndexOutOfBoundsException e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean supportsPredictiveItemAnimations() {
        return false;
    }
}
