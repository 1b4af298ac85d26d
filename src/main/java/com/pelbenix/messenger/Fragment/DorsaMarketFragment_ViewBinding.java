/*
 * Fills the recycler and parent-layout fields of a DorsaMarketFragment from a source view, each
 * looked up by id and expected type, and nulls them again when unbind is called.
 */
package com.pelbenix.messenger.Fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.FrameLayout;

import butterknife.Unbinder;

import com.pelbenix.messenger.R;

import unnamed.ViewFinder;

public class DorsaMarketFragment_ViewBinding implements Unbinder {
  private DorsaMarketFragment target;

  @UiThread
  public DorsaMarketFragment_ViewBinding(DorsaMarketFragment target, View source) {
    this.target = target;

    target.rv_dorsa_market = ViewFinder.findViewAsType(source, R.id.rv_dorsa_market, "field 'rv_dorsa_market'", RecyclerView.class);
    target.fl_parent = ViewFinder.findViewAsType(source, R.id.fl_parent, "field 'fl_parent'", FrameLayout.class);
  }

  @Override
  @CallSuper
  public final void unbind() {
    DorsaMarketFragment target = this.target;
    // this.target is cleared before the fields, so any later unbind call on this binding throws
    // IllegalStateException.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rv_dorsa_market = null;
    target.fl_parent = null;
  }
}
