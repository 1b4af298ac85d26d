/*
 * ButterKnife binding for SetAdminFragment: the constructor looks up three required views in the
 * inflated layout and stores them in the fragment's fields, and unbind clears them again. unbind
 * works once; a second call throws IllegalStateException because target is already null.
 */
package com.pelbenix.messenger.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import butterknife.Unbinder;

import com.pelbenix.messenger.R;

import unnamed.ViewFinder;

public class SetAdminFragment_ViewBinding implements Unbinder {
  private SetAdminFragment target;

  @UiThread
  public SetAdminFragment_ViewBinding(SetAdminFragment target, View source) {
    this.target = target;

    target.ln_parent = ViewFinder.findRequiredView(source, R.id.ln_parent, "field 'ln_parent'", LinearLayout.class);
    target.rl_toolbar = ViewFinder.findRequiredView(source, R.id.rl_toolbar, "field 'rl_toolbar'", RelativeLayout.class);
    target.contact_List = ViewFinder.findRequiredView(source, R.id.contact_List, "field 'contact_List'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SetAdminFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ln_parent = null;
    target.rl_toolbar = null;
    target.contact_List = null;
  }
}
