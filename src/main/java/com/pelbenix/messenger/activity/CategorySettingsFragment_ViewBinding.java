/*
 * ButterKnife binding for CategorySettingsFragment. The constructor looks up seven views in the
 * source view by id through ViewFinder.findRequiredViewAsType and assigns them to the fragment's
 * fields, and unbind() clears those same fields.
 */
package com.pelbenix.messenger.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.CardView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;

import com.pelbenix.messenger.R;
import com.rey.material.widget.Switch;

import unnamed.ViewFinder;

public class CategorySettingsFragment_ViewBinding implements Unbinder {
  private CategorySettingsFragment target;

  @UiThread
  public CategorySettingsFragment_ViewBinding(CategorySettingsFragment target, View source) {
    this.target = target;

    // Each lookup passes the field's name as text alongside the id and expected class; the id
    // ln_category_enabled goes to the field lnCategoryEnabled.
    target.ln_parent = ViewFinder.findRequiredViewAsType(source, R.id.ln_parent, "field 'ln_parent'", LinearLayout.class);
    target.cardview_enable_category = ViewFinder.findRequiredViewAsType(source, R.id.cardview_enable_category, "field 'cardview_enable_category'", CardView.class);
    target.cardview_my_category = ViewFinder.findRequiredViewAsType(source, R.id.cardview_my_category, "field 'cardview_my_category'", CardView.class);
    target.tvCategoryEnabled = ViewFinder.findRequiredViewAsType(source, R.id.tvCategoryEnabled, "field 'tvCategoryEnabled'", TextView.class);
    target.tvMyCategories = ViewFinder.findRequiredViewAsType(source, R.id.tvMyCategories, "field 'tvMyCategories'", TextView.class);
    target.swCategoryEnabled = ViewFinder.findRequiredViewAsType(source, R.id.swCategoryEnabled, "field 'swCategoryEnabled'", Switch.class);
    target.lnCategoryEnabled = ViewFinder.findRequiredViewAsType(source, R.id.ln_category_enabled, "field 'lnCategoryEnabled'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public final void unbind() {
    CategorySettingsFragment target = this.target;
    // Calling unbind twice throws IllegalStateException, since the first call clears target before
    // nulling the fields.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling every bound field drops the fragment's references to the old view hierarchy.
    target.ln_parent = null;
    target.cardview_enable_category = null;
    target.cardview_my_category = null;
    target.tvCategoryEnabled = null;
    target.tvMyCategories = null;
    target.swCategoryEnabled = null;
    target.lnCategoryEnabled = null;
  }
}
