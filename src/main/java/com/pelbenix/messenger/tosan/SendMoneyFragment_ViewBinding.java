/*
 * Binds SendMoneyFragment's ten view fields to views in its inflated layout and clears them again
 * on unbind. The constructor looks up each field by resource id through
 * ViewFinder.findRequiredViewAsType, passing a field description and the expected class. unbind
 * nulls the same fields and drops the target.
 */
package com.pelbenix.messenger.tosan;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;

import com.badoualy.stepperindicator.StepperIndicator;
import com.pelbenix.messenger.R;

import unnamed.ViewFinder;

public class SendMoneyFragment_ViewBinding implements Unbinder {
  /**
   * Null after unbind, which is how a repeated unbind is detected.
   */
  private SendMoneyFragment target;

  @UiThread
  public SendMoneyFragment_ViewBinding(SendMoneyFragment target, View source) {
    this.target = target;

    target.ln_parent = ViewFinder.findRequiredViewAsType(source, R.id.ln_parent, "field 'ln_parent'",
        LinearLayout.class);
    target.mPager = ViewFinder.findRequiredViewAsType(source, R.id.mPager, "field 'mPager'",
        NonSwipeableViewPager.class);
    target.mNextPage = ViewFinder.findRequiredViewAsType(source, R.id.mNextPage, "field 'mNextPage'", Button.class);
    target.mBeforePage = ViewFinder.findRequiredViewAsType(source, R.id.mBeforePage, "field 'mBeforePage'", Button.class);
    target.indicator = ViewFinder.findRequiredViewAsType(source, R.id.indicator, "field 'indicator'", StepperIndicator.class);
    target.iv_toolbar_back = ViewFinder.findRequiredViewAsType(source, R.id.iv_toolbar_back, "field 'iv_toolbar_back'", ImageView.class);
    target.mTVBack = ViewFinder.findRequiredViewAsType(source, R.id.mTVBack, "field 'mTVBack'", TextView.class);
    target.rl_toolbar = ViewFinder.findRequiredViewAsType(source, R.id.rl_toolbar, "field 'rl_toolbar'", RelativeLayout.class);
    target.ln_stepper = ViewFinder.findRequiredViewAsType(source, R.id.ln_stepper, "field 'ln_stepper'", LinearLayout.class);
    target.rl_footer = ViewFinder.findRequiredViewAsType(source, R.id.rl_footer, "field 'rl_footer'", RelativeLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SendMoneyFragment target = this.target;
    // unbind may run only once, and a second call throws IllegalStateException.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Fields are nulled so the fragment stops holding views from the layout it was bound to.
    target.ln_parent = null;
    target.mPager = null;
    target.mNextPage = null;
    target.mBeforePage = null;
    target.indicator = null;
    target.iv_toolbar_back = null;
    target.mTVBack = null;
    target.rl_toolbar = null;
    target.ln_stepper = null;
    target.rl_footer = null;
  }
}
