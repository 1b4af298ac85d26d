/*
 * Binds six views from a source view onto matching fields of a DorsaMarketDetailsFragment and
 * clears them again. The constructor keeps the fragment and fills each field through ViewFinder by
 * view id and expected type, passing a string that names the field. unbind nulls those same fields
 * and works only once per binding.
 */
package com.pelbenix.messenger.Fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.CardView;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;

import com.facebook.drawee.view.SimpleDraweeView;
import com.pelbenix.messenger.R;

import unnamed.ViewFinder;

public class DorsaMarketDetailsFragment_ViewBinding implements Unbinder {
  /**
   * Fragment whose fields get filled; unbind sets this to null, which marks the binding as
   * cleared.
   */
  private DorsaMarketDetailsFragment target;

  @UiThread
  public DorsaMarketDetailsFragment_ViewBinding(DorsaMarketDetailsFragment target, View source) {
    this.target = target;

    target.iv_image = ViewFinder.findViewAsType(source, R.id.iv_image, "field 'iv_image'", SimpleDraweeView.class);
    target.tv_title = ViewFinder.findViewAsType(source, R.id.tv_title, "field 'tv_title'", TextView.class);
    target.btn_download = ViewFinder.findViewAsType(source, R.id.btn_download, "field 'btn_download'", Button.class);
    target.tv_description = ViewFinder.findViewAsType(source, R.id.tv_description, "field 'tv_description'", TextView.class);
    target.fl_parent = ViewFinder.findViewAsType(source, R.id.fl_parent, "field 'fl_parent'", LinearLayout.class);
    target.cardview = ViewFinder.findViewAsType(source, R.id.cardview, "field 'cardview'", CardView.class);
  }

  @Override
  @CallSuper
  public final void unbind() {
    DorsaMarketDetailsFragment target = this.target;
    // A second unbind finds target already null and throws instead of quietly doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.iv_image = null;
    target.tv_title = null;
    target.btn_download = null;
    target.tv_description = null;
    target.fl_parent = null;
    target.cardview = null;
  }
}
