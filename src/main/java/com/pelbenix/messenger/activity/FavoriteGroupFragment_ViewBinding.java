/*
 * Assigns FavoriteGroupFragment's five bound views from the source view and clears them again in
 * unbind. A second unbind call throws IllegalStateException.
 */
package com.pelbenix.messenger.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.design.widget.FloatingActionButton;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;

import butterknife.Unbinder;

import com.pelbenix.messenger.R;

import unnamed.ViewFinder;

public class FavoriteGroupFragment_ViewBinding implements Unbinder {
    private FavoriteGroupFragment target;

    @UiThread
    public FavoriteGroupFragment_ViewBinding(FavoriteGroupFragment target, View source) {
        this.target = target;

        target.ln_parent = ViewFinder.findRequiredViewAsType(source, R.id.ln_parent, "field 'ln_parent'", LinearLayout.class);
        // This view is fetched without a type cast because the field is a plain View.
        target.mToolBar = ViewFinder.findRequiredView(source, R.id.ln_parent_toolbar, "field 'mToolBar'");
        target.mLinearEmpty = ViewFinder.findRequiredViewAsType(source, R.id.ln_empty, "field 'mLinearEmpty'", LinearLayout.class);
        target.groups_list = ViewFinder.findRequiredViewAsType(source, R.id.groups_list, "field 'groups_list'", ListView.class);
        target.fab = ViewFinder.findRequiredViewAsType(source, R.id.fab_favorite_group, "field 'fab'", FloatingActionButton.class);
    }

    @Override
    @CallSuper
    public final void unbind() {
        FavoriteGroupFragment target = this.target;
        // A null target marks bindings that were already cleared. The target is dropped before the
        // fields are nulled.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.ln_parent = null;
        target.mToolBar = null;
        target.mLinearEmpty = null;
        target.groups_list = null;
        target.fab = null;
    }
}
