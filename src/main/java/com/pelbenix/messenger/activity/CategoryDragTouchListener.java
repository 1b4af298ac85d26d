/*
 * Starts an ItemTouchHelper drag when a row's reorder handle is pressed, by passing the row's
 * holder to the adapter's listener, which MyCategoriesFragment sets to itself.
 */
package com.pelbenix.messenger.activity;

import android.support.v4.view.MotionEventCompat;
import android.view.MotionEvent;
import android.view.View;

final class CategoryDragTouchListener implements View.OnTouchListener {
    CategoryDragTouchListener(MyCategoriesFragment$CategoriesSettingsAdapter adapter, MyCategoriesFragment$CategoriesSettingsAdapter$ItemViewHolder holder) {
        this.adapter = adapter;
        this.holder = holder;
    }

    final MyCategoriesFragment$CategoriesSettingsAdapter adapter;
    final MyCategoriesFragment$CategoriesSettingsAdapter$ItemViewHolder holder;

    @Override
    public final boolean onTouch(View view, MotionEvent motionEvent) {
        // The drag starts as soon as the handle is touched.
        if (MotionEventCompat.getActionMasked(motionEvent) == MotionEvent.ACTION_DOWN) {
            this.adapter.listener.onStartDrag(this.holder);
        }
        // Returning false leaves the event unconsumed, so the view's own touch handling still
        // receives it.
        return false;
    }
}
