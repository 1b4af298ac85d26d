/*
 * Binder for AppearanceSettingsFragment that assigns seventeen views from the inflated layout to
 * that fragment's fields and clears them on unbind. The views are the parent layout, four card
 * views, six text views, two CustomTextView headers and four dividers. The constructor is marked
 * for the UI thread, and a binder can be unbound only once.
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
import com.pelbenix.messenger.view.CustomTextView;

import unnamed.ViewFinder;

public class AppearanceSettingsFragment_ViewBinding implements Unbinder {
  private AppearanceSettingsFragment target;

  /**
   * Every lookup is required, and the quoted string names the field it fills. tv_tab_settings and
   * tv_pin_settings are cast to CustomTextView, and the rest are cast to the platform or support
   * classes imported above.
   */
  @UiThread
  public AppearanceSettingsFragment_ViewBinding(AppearanceSettingsFragment target, View source) {
    this.target = target;

    target.ln_parent = ViewFinder.findRequiredViewAsType(source, R.id.ln_parent, "field 'ln_parent'", LinearLayout.class);
    target.cardview_change_ux = ViewFinder.findRequiredViewAsType(source, R.id.cardview_change_ux, "field 'cardview_change_ux'", CardView.class);
    target.cardview_font = ViewFinder.findRequiredViewAsType(source, R.id.cardview_font, "field 'cardview_font'", CardView.class);
    target.cvTabSettings = ViewFinder.findRequiredViewAsType(source, R.id.cvTabSettings, "field 'cvTabSettings'", CardView.class);
    target.cvPinSettings = ViewFinder.findRequiredViewAsType(source, R.id.cvPinSettings, "field 'cvPinSettings'", CardView.class);
    target.tv_quick_conversation = ViewFinder.findRequiredViewAsType(source, R.id.tv_quick_conversation, "field 'tv_quick_conversation'", TextView.class);
    target.tvCallTab = ViewFinder.findRequiredViewAsType(source, R.id.tvCallTab, "field 'tvCallTab'", TextView.class);
    target.tvContactsTab = ViewFinder.findRequiredViewAsType(source, R.id.tvContactsTab, "field 'tvContactsTab'", TextView.class);
    target.tvSdpTab = ViewFinder.findRequiredViewAsType(source, R.id.tvSdpTab, "field 'tvSdpTab'", TextView.class);
    target.tvPinEnabled = ViewFinder.findRequiredViewAsType(source, R.id.tvPinEnabled, "field 'tvPinEnabled'", TextView.class);
    target.tvPinTitleEnabled = ViewFinder.findRequiredViewAsType(source, R.id.tvPinTitleEnabled, "field 'tvPinTitleEnabled'", TextView.class);
    target.tv_tab_settings = ViewFinder.findRequiredViewAsType(source, R.id.tv_tab_settings, "field 'tv_tab_settings'", CustomTextView.class);
    target.tv_pin_settings = ViewFinder.findRequiredViewAsType(source, R.id.tv_pin_settings, "field 'tv_pin_settings'", CustomTextView.class);
    // The four dividers are fetched with no type argument, so they are stored as plain View.
    target.divider1 = ViewFinder.findRequiredView(source, R.id.divider1, "field 'divider1'");
    target.divider2 = ViewFinder.findRequiredView(source, R.id.divider2, "field 'divider2'");
    target.divider3 = ViewFinder.findRequiredView(source, R.id.divider3, "field 'divider3'");
    target.divider_change_ux = ViewFinder.findRequiredView(source, R.id.divider_change_ux, "field 'divider_change_ux'");
  }

  /**
   * Takes the target out of this binder first, so a second call fails on the null check. It then
   * nulls all seventeen fields so the fragment no longer refers to views from the old layout.
   */
  @Override
  @CallSuper
  public void unbind() {
    AppearanceSettingsFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
  	this.target = null;

    target.ln_parent = null;
    target.cardview_change_ux = null;
    target.cardview_font = null;
    target.cvTabSettings = null;
    target.cvPinSettings = null;
    target.tv_quick_conversation = null;
    target.tvCallTab = null;
    target.tvContactsTab = null;
    target.tvSdpTab = null;
    target.tvPinEnabled = null;
    target.tvPinTitleEnabled = null;
    target.tv_tab_settings = null;
    target.tv_pin_settings = null;
    target.divider1 = null;
    target.divider2 = null;
    target.divider3 = null;
    target.divider_change_ux = null;
  }
}
