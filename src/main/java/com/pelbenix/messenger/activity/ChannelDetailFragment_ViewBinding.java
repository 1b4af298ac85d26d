/*
 * Fills the view fields of a ChannelDetailFragment from its inflated layout and later releases
 * them. The constructor looks up eleven views in source by id and stores them on the target, and
 * unbind sets those same fields back to null. The two calls must pair up: unbind may run only once
 * per binding.
 */
package com.pelbenix.messenger.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.design.widget.FloatingActionButton;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import butterknife.Unbinder;
import butterknife.internal.Utils;
import com.facebook.drawee.view.SimpleDraweeView;
import com.pelbenix.messenger.R;
import com.pelbenix.messenger.view.HeaderView;

public class ChannelDetailFragment_ViewBinding implements Unbinder {
  /**
   * Set by the constructor and cleared by unbind; null means the bindings were already released.
   */
  private ChannelDetailFragment target;

  @UiThread
  public ChannelDetailFragment_ViewBinding(final ChannelDetailFragment target, View source) {
    this.target = target;

    // Each lookup finds the view by id in source and casts it to the given type. A missing or
    // wrong-typed view makes it throw, naming the quoted field, so the layout must hold all eleven
    // ids.
    target.appBarLayout = Utils.findRequiredViewAsType(source, R.id.appBarLayout, "field 'appBarLayout'", AppBarLayout.class);
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'recyclerView'", RecyclerView.class);
    target.fab = Utils.findRequiredViewAsType(source, R.id.fab, "field 'fab'", FloatingActionButton.class);
    target.toolbarHeaderView = Utils.findRequiredViewAsType(source, R.id.toolbarHeaderView, "field 'toolbarHeaderView'", HeaderView.class);
    target.floatHeaderView = Utils.findRequiredViewAsType(source, R.id.floatHeaderView, "field 'floatHeaderView'", HeaderView.class);
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.collapsingToolbar = Utils.findRequiredViewAsType(source, R.id.collapsingToolbar, "field 'collapsingToolbar'", CollapsingToolbarLayout.class);
    target.avatarProgress = Utils.findRequiredViewAsType(source, R.id.avatar_progress, "field 'avatarProgress'", ProgressBar.class);
    target.fl_parent = Utils.findRequiredViewAsType(source, R.id.fl_parent, "field 'fl_parent'", FrameLayout.class);
    target.avatar_background = Utils.findRequiredViewAsType(source, R.id.avatar_background, "field 'avatar_background'", RelativeLayout.class);
    target.ivAvatar = Utils.findRequiredViewAsType(source, R.id.ivAvatar, "field 'ivAvatar'", SimpleDraweeView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    // The target is copied to a local so the field can be cleared before the views are released.
    ChannelDetailFragment target = this.target;
    // A second unbind finds null here and throws instead of passing silently.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling every view field keeps the fragment from holding its old view hierarchy after the
    // views are gone.
    target.appBarLayout = null;
    target.recyclerView = null;
    target.fab = null;
    target.toolbarHeaderView = null;
    target.floatHeaderView = null;
    target.toolbar = null;
    target.collapsingToolbar = null;
    target.avatarProgress = null;
    target.fl_parent = null;
    target.avatar_background = null;
    target.ivAvatar = null;
  }
}
