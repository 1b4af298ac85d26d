/*
 * Connects the ten view fields of PayGapFragment to views looked up by id in an inflated layout,
 * and sets them back to null on unbind. The constructor fills every field, and unbind can succeed
 * only once per binding.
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

//@formatter:off
public class PayGapFragment_ViewBinding implements Unbinder {
  /**
   * Held until unbind; null marks that the bindings have been cleared.
   */
  private PayGapFragment target;

  @UiThread
  public PayGapFragment_ViewBinding(PayGapFragment target, View source) {
    this.target = target;

    // Each lookup passes the id, a description naming the field, and the class the view is
    // expected to have.
    target.ln_parent = ViewFinder.findRequiredView(source, R.id.ln_parent, "field 'ln_parent'", LinearLayout.class);
    target.mPager = ViewFinder.findRequiredView(source, R.id.pager, "field 'mPager'", NonSwipeableViewPager.class);
    target.mNextPage = ViewFinder.findRequiredView(source, R.id.rightBtn, "field 'mNextPage'", Button.class);
    target.mBeforePage = ViewFinder.findRequiredView(source, R.id.leftBtn, "field 'mBeforePage'", Button.class);
    target.indicator = ViewFinder.findRequiredView(source, R.id.indicator, "field 'indicator'", StepperIndicator.class);
    target.iv_toolbar_back = ViewFinder.findRequiredView(source, R.id.iv_toolbar_back, "field 'iv_toolbar_back'", ImageView.class);
    target.mTVBack = ViewFinder.findRequiredView(source, R.id.tv_toolbar_title, "field 'mTVBack'", TextView.class);
    target.rl_toolbar = ViewFinder.findRequiredView(source, R.id.rl_toolbar, "field 'rl_toolbar'", RelativeLayout.class);
    target.ln_stepper = ViewFinder.findRequiredView(source, R.id.ln_stepper, "field 'ln_stepper'", LinearLayout.class);
    target.rl_footer = ViewFinder.findRequiredView(source, R.id.rl_footer, "field 'rl_footer'", RelativeLayout.class);
  }

  @Override
  @CallSuper
  public final void unbind() {
    PayGapFragment target = this.target;
    // A second unbind throws instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the fields, so this binding no longer refers to the fragment.
    this.target = null;

    // Nulling the fields stops the fragment from holding on to a view tree that has been torn
    // down.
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
//@formatter:on
