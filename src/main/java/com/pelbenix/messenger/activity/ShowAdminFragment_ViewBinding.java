/*
 * Binds ShowAdminFragment's two view fields: the constructor finds each required view by id in the
 * inflated source, and unbind nulls both fields and drops the target.
 */
package com.pelbenix.messenger.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.pelbenix.messenger.R;

public class ShowAdminFragment_ViewBinding implements Unbinder {
  private ShowAdminFragment target;

  @UiThread
  public ShowAdminFragment_ViewBinding(ShowAdminFragment target, View source) {
    this.target = target;

    target.ln_parent = Utils.findRequiredViewAsType(source, R.id.ln_parent, "field 'ln_parent'", LinearLayout.class);
    target.contact_List = Utils.findRequiredViewAsType(source, R.id.contact_List, "field 'contact_List'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public final void unbind() {
    ShowAdminFragment target = this.target;
    // A second unbind throws, because the first one clears target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ln_parent = null;
    target.contact_List = null;
  }
}
