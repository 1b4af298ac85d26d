/*
 * Binds sixteen views from a group detail layout into fields of a GroupDetailFragment and clears
 * them again. The constructor looks up each view by resource id inside the given source view
 * through ViewFinder.findRequiredView, passing a field description and the expected class, and
 * writes the result straight into the fragment's field. unbind drops the reference to the fragment
 * and sets each of those sixteen fields back to null, so the fragment no longer holds the views. A
 * second unbind throws instead of clearing twice.
 */
package com.pelbenix.messenger.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.design.widget.FloatingActionButton;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;

import com.facebook.drawee.view.SimpleDraweeView;
import com.pelbenix.messenger.R;
import com.pelbenix.messenger.view.HeaderView;
import com.rey.material.widget.ProgressView;

import unnamed.ViewFinder;

public class GroupDetailFragment_ViewBinding implements Unbinder {
    /**
     * Holds the fragment while the bindings are live. unbind sets it to null, and that null is
     * what tells a later unbind call that the bindings are already cleared.
     */
    private GroupDetailFragment target;

    @UiThread
    public GroupDetailFragment_ViewBinding(GroupDetailFragment target, View source) {
        this.target = target;

        // The two HeaderView fields come from two different ids, header_view and
        // float_header_view, so both header views must exist in the layout.
        target.toolbarHeaderView = ViewFinder.findRequiredView(source, R.id.header_view, "field 'toolbarHeaderView'", HeaderView.class);
        target.floatHeaderView = ViewFinder.findRequiredView(source, R.id.float_header_view, "field 'floatHeaderView'", HeaderView.class);
        target.avatar_background = ViewFinder.findRequiredView(source, R.id.avatar_background, "field 'avatar_background'", RelativeLayout.class);
        target.recyclerView = ViewFinder.findRequiredView(source, R.id.recyclerView, "field 'recyclerView'", RecyclerView.class);
        target.recyclerViewMember = ViewFinder.findRequiredView(source, R.id.recyclerViewMember, "field 'recyclerViewMember'", RecyclerView.class);
        target.ivAvatar = ViewFinder.findRequiredView(source, R.id.iv_avatar, "field 'ivAvatar'", SimpleDraweeView.class);
        target.collapsingToolbar = ViewFinder.findRequiredView(source, R.id.collapsing_toolbar, "field 'collapsingToolbar'", CollapsingToolbarLayout.class);
        target.fab = ViewFinder.findRequiredView(source, R.id.fab, "field 'fab'", FloatingActionButton.class);
        target.avatarProgress = ViewFinder.findRequiredView(source, R.id.avatar_progress, "field 'avatarProgress'", ProgressView.class);
        target.progressBarMember = ViewFinder.findRequiredView(source, R.id.progressBarMember, "field 'progressBarMember'", ProgressView.class);
        target.btn_more = ViewFinder.findRequiredView(source, R.id.btn_more, "field 'btn_more'", Button.class);
        target.appBarLayout = ViewFinder.findRequiredView(source, R.id.app_bar_layout, "field 'appBarLayout'", AppBarLayout.class);
        target.fl_parent = ViewFinder.findRequiredView(source, R.id.fl_parent, "field 'fl_parent'", FrameLayout.class);
        target.tv_title = ViewFinder.findRequiredView(source, R.id.tv_title, "field 'tv_title'", TextView.class);
        target.ln_header = ViewFinder.findRequiredView(source, R.id.ln_header, "field 'ln_header'", LinearLayout.class);
        target.cardview_settings = ViewFinder.findRequiredView(source, R.id.cardview_settings, "field 'cardview_settings'", CardView.class);
    }

    @Override
    @CallSuper
    public final void unbind() {
        // The fragment is copied to a local first so that this.target can be cleared before the
        // fields are nulled through the local reference.
        GroupDetailFragment target = this.target;
        // A repeated call finds target already null and throws IllegalStateException instead of
        // nulling the fields a second time.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.toolbarHeaderView = null;
        target.floatHeaderView = null;
        target.avatar_background = null;
        target.recyclerView = null;
        target.recyclerViewMember = null;
        target.ivAvatar = null;
        target.collapsingToolbar = null;
        target.fab = null;
        target.avatarProgress = null;
        target.progressBarMember = null;
        target.btn_more = null;
        target.appBarLayout = null;
        target.fl_parent = null;
        target.tv_title = null;
        target.ln_header = null;
        target.cardview_settings = null;
    }
}
