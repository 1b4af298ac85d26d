/*
 * Assigns the root, container and action bar views of BlackListFragment's layout to its @BindView
 * fields, and clears them on unbind. The constructor resolves each id within the source view
 * through ViewFinder. unbind nulls the same eight fields and the target reference, so a second
 * call throws IllegalStateException.
 */
package com.pelbenix.messenger.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;

import com.pelbenix.messenger.R;
import com.pelbenix.messenger.view.CustomTextView;

import unnamed.ViewFinder;

public class BlackListFragment_ViewBinding implements Unbinder {
  /**
   * Non-null from construction until unbind; its nullness is the only record that the bindings
   * were cleared.
   */
  private BlackListFragment target;

  @UiThread
  public BlackListFragment_ViewBinding(BlackListFragment target, View source) {
    this.target = target;

    target.frmChild = ViewFinder.findViewAsType(source, R.id.frmChild, "field 'frmChild'", FrameLayout.class);
    target.lblActiobarDone = ViewFinder.findViewAsType(source, R.id.lblActiobarDone, "field 'lblActiobarDone'", TextView.class);
    target.lblActiobarTittle = ViewFinder.findViewAsType(source, R.id.lblActiobarTittle, "field 'lblActiobarTittle'", TextView.class);
    target.imgActiobarBack = ViewFinder.findViewAsType(source, R.id.imgActiobarBack, "field 'imgActiobarBack'", ImageView.class);
    target.imgActiobarMenu = ViewFinder.findViewAsType(source, R.id.imgActiobarMenu, "field 'imgActiobarMenu'", ImageView.class);
    target.rl_parent = ViewFinder.findViewAsType(source, R.id.rl_parent, "field 'rl_parent'", RelativeLayout.class);
    // ab_txt is checked against the app's CustomTextView class, while actionbar is taken below as
    // a plain View with no type check.
    target.ab_txt = ViewFinder.findViewAsType(source, R.id.ab_txt, "field 'ab_txt'", CustomTextView.class);
    target.actionbar = ViewFinder.findView(source, R.id.actionbar, "field 'actionbar'");
  }

  @Override
  @CallSuper
  public final void unbind() {
    BlackListFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The target reference is dropped before its fields are nulled, so the guard above stops any
    // later call.
    this.target = null;

    target.frmChild = null;
    target.lblActiobarDone = null;
    target.lblActiobarTittle = null;
    target.imgActiobarBack = null;
    target.imgActiobarMenu = null;
    target.rl_parent = null;
    target.ab_txt = null;
    target.actionbar = null;
  }
}
