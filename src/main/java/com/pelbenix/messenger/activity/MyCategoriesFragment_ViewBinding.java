/*
 * Binds and releases the fragment's parent layout and RecyclerView, which are looked up by id in
 * the inflated view.
 */
package com.pelbenix.messenger.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;

import butterknife.Unbinder;

import com.pelbenix.messenger.R;

import unnamed.ViewFinder;

public class MyCategoriesFragment_ViewBinding implements Unbinder {
    /**
     * Cleared on unbind, which makes a second unbind throw IllegalStateException.
     */
    private MyCategoriesFragment target;

    @UiThread
    public MyCategoriesFragment_ViewBinding(MyCategoriesFragment target, View source) {
        this.target = target;

        target.ln_parent = ViewFinder.findRequiredViewAsType(source, R.id.ln_parent, "field 'ln_parent'", LinearLayout.class);
        target.mRecyclerView = ViewFinder.findRequiredViewAsType(source, R.id.mRecyclerView, "field 'mRecyclerView'", RecyclerView.class);
    }

    @Override
    @CallSuper
    public final void unbind() {
        MyCategoriesFragment target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // After unbind, the fragment's view fields are null, so later code must not read them.
        target.ln_parent = null;
        target.mRecyclerView = null;
    }
}
