/*
 * Fills the five view fields of a FingerprintAuthenticationDialogFragment from a source view, each
 * looked up through ViewFinder by id and expected type. unbind nulls them again so the fragment
 * stops holding those views.
 */
package com.pelbenix.messenger.Fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;

import com.pelbenix.messenger.R;

import unnamed.ViewFinder;

public class FingerprintAuthenticationDialogFragment_ViewBinding implements Unbinder {
  private FingerprintAuthenticationDialogFragment target;

  @UiThread
  public FingerprintAuthenticationDialogFragment_ViewBinding(
      FingerprintAuthenticationDialogFragment target, View source) {
    this.target = target;

    target.ln_parent = ViewFinder.findViewAsType(source, R.id.ln_parent, "field 'ln_parent'", LinearLayout.class);
    target.mIcon = ViewFinder.findViewAsType(source, R.id.mIcon, "field 'mIcon'", ImageView.class);
    target.mTvStatus = ViewFinder.findViewAsType(source, R.id.mTvStatus, "field 'mTvStatus'", TextView.class);
    target.tv_description = ViewFinder.findViewAsType(source, R.id.tv_description, "field 'tv_description'", TextView.class);
    target.tv_cancel = ViewFinder.findViewAsType(source, R.id.tv_cancel, "field 'tv_cancel'", TextView.class);
  }

  @Override
  @CallSuper
  public final void unbind() {
    FingerprintAuthenticationDialogFragment target = this.target;
    // Guards against a second unbind: target is cleared before the fields, so repeat calls throw
    // instead of nulling the fields again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ln_parent = null;
    target.mIcon = null;
    target.mTvStatus = null;
    target.tv_description = null;
    target.tv_cancel = null;
  }
}
