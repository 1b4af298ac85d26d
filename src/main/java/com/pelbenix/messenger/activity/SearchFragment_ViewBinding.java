/*
 * Binds the six annotated view fields of SearchFragment to views found by id in a given root view,
 * each lookup expecting a view of the field's type, and unbind sets them back to null so the
 * fragment holds no views once its view is gone.
 */
package com.pelbenix.messenger.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;

import com.pelbenix.messenger.MaterialSearchView.MaterialSearchView;
import com.pelbenix.messenger.R;

import unnamed.ViewFinder;

public class SearchFragment_ViewBinding implements Unbinder {
    private SearchFragment target;

    @UiThread
    public SearchFragment_ViewBinding(SearchFragment target, View source) {
        this.target = target;

        // The description string names the field, so a failed lookup can report which field it
        // was.
        target.cRecyclerView = ViewFinder.findRequiredViewAsType(source, R.id.cRecyclerView, "field 'cRecyclerView'", RecyclerView.class);
        target.rlActionbar = ViewFinder.findRequiredViewAsType(source, R.id.rlActionbar, "field 'rlActionbar'", FrameLayout.class);
        target.tv_toolbar_title = ViewFinder.findRequiredViewAsType(source, R.id.tv_toolbar_title, "field 'tv_toolbar_title'", TextView.class);
        target.iv_toolbar_back = ViewFinder.findRequiredViewAsType(source, R.id.iv_toolbar_back, "field 'iv_toolbar_back'", ImageView.class);
        target.edtSearch = ViewFinder.findRequiredViewAsType(source, R.id.edtSearch, "field 'edtSearch'", MaterialSearchView.class);
        target.rl_parent = ViewFinder.findRequiredViewAsType(source, R.id.rl_parent, "field 'rl_parent'", RelativeLayout.class);
    }

    @Override
    @CallSuper
    public final void unbind() {
        SearchFragment target = this.target;
        // A second unbind throws, because the first one cleared target.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        this.target = null;

        // Nulling every view field lets the inflated views be released while the fragment itself
        // lives on.
        target.cRecyclerView = null;
        target.rlActionbar = null;
        target.tv_toolbar_title = null;
        target.iv_toolbar_back = null;
        target.edtSearch = null;
        target.rl_parent = null;
    }
}
