/*
 * Assigns ForwardFragment's annotated view fields from the inflated view and clears them again;
 * ButterKnife.bind finds this class by the _ViewBinding suffix on the target class name. The
 * constructor does all lookups at once and unbind undoes them, so the fragment's view fields hold
 * views between those two calls.
 */
package com.pelbenix.messenger.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.design.widget.CoordinatorLayout;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;

import com.aurelhubert.ahbottomnavigation.AHBottomNavigation;
import com.aurelhubert.ahbottomnavigation.AHBottomNavigationViewPager;
import com.pelbenix.messenger.MaterialSearchView.MaterialSearchView;
import com.pelbenix.messenger.R;
import com.pelbenix.messenger.view.MainViewPager;
import com.pelbenix.messenger.view.smarttablayout.SmartTabLayout;

import unnamed.ViewFinder;

public class ForwardFragment_ViewBinding implements Unbinder {
  /**
   * Held until unbind; null afterwards marks the binding as cleared.
   */
  private ForwardFragment target;

  @UiThread
  public ForwardFragment_ViewBinding(ForwardFragment target, View source) {
    this.target = target;

    // The required lookups are the views that ForwardFragment uses in both layouts.
    target.searchView = ViewFinder.findRequiredViewAsType(source, R.id.searchView, "field 'searchView'", MaterialSearchView.class);
    target.rl_footer_send = ViewFinder.findRequiredViewAsType(source, R.id.rl_footer_send, "field 'rl_footer_send'", RelativeLayout.class);
    target.ItemSelectedCount = ViewFinder.findRequiredViewAsType(source, R.id.ItemSelectedCount, "field 'ItemSelectedCount'", TextView.class);
    target.txt_title = ViewFinder.findRequiredViewAsType(source, R.id.txt_title, "field 'txt_title'", TextView.class);
    target.rl_toolbar = ViewFinder.findRequiredViewAsType(source, R.id.rl_toolbar, "field 'rl_toolbar'", RelativeLayout.class);
    target.divider = ViewFinder.findRequiredView(source, R.id.divider, "field 'divider'");
    // The optional lookups match the fields marked @Nullable, which exist in only one of the two
    // layouts and stay null in the other.
    target.viewPagerTab = ViewFinder.findOptionalViewAsType(source, R.id.viewPagerTab, "field 'viewPagerTab'", SmartTabLayout.class);
    target.tabViewPager = ViewFinder.findOptionalViewAsType(source, R.id.tabViewPager, "field 'tabViewPager'", MainViewPager.class);
    target.tab_layout = ViewFinder.findOptionalViewAsType(source, R.id.tab_layout, "field 'tab_layout'", LinearLayout.class);
    target.rl_parent = ViewFinder.findOptionalViewAsType(source, R.id.rl_parent, "field 'rl_parent'", RelativeLayout.class);
    target.viewPager = ViewFinder.findOptionalViewAsType(source, R.id.viewPager, "field 'viewPager'", AHBottomNavigationViewPager.class);
    target.bottomNavigation = ViewFinder.findOptionalViewAsType(source, R.id.bottomNavigation, "field 'bottomNavigation'", AHBottomNavigation.class);
    target.cl_parent = ViewFinder.findOptionalViewAsType(source, R.id.cl_parent, "field 'cl_parent'", CoordinatorLayout.class);
  }

  @Override
  @CallSuper
  public final void unbind() {
    ForwardFragment target = this.target;
    // A second unbind finds the target already null and throws instead of clearing twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the fields, so the binding drops its reference to the fragment.
    this.target = null;

    target.searchView = null;
    target.rl_footer_send = null;
    target.ItemSelectedCount = null;
    target.txt_title = null;
    target.rl_toolbar = null;
    target.divider = null;
    target.viewPagerTab = null;
    target.tabViewPager = null;
    target.tab_layout = null;
    target.rl_parent = null;
    target.viewPager = null;
    target.bottomNavigation = null;
    target.cl_parent = null;
  }
}
