/*
 * Fills PrivacySelectorFragment's annotated view fields from an inflated layout and clears them
 * again. ButterKnife.bind in onViewCreated creates this class. Its constructor looks up each id in
 * the given root view and assigns the matching field. unbind() sets every field back to null and
 * forgets the target, so a binding can be cleared only once.
 */
package com.pelbenix.messenger.Fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.CardView;
import android.view.View;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.pelbenix.messenger.R;
import com.pelbenix.messenger.view.CustomTextView;
import com.rey.material.widget.RadioButton;

public class PrivacySelectorFragment_ViewBinding implements Unbinder {
  /**
   * Becomes null in unbind(), which is how a second unbind() call is detected.
   */
  private PrivacySelectorFragment target;

  @UiThread
  public PrivacySelectorFragment_ViewBinding(PrivacySelectorFragment target, View source) {
    this.target = target;

    // findRequiredViewAsType throws when the id is missing from the layout or the view has a
    // different type; the quoted field name is used in that error message.
    target.lblSettingSelectorHeader = Utils.findRequiredViewAsType(source, R.id.fragment_settings_selector_lblSettingSelectorHeader, "field 'lblSettingSelectorHeader'", CustomTextView.class);
    target.lblSettingSelectorEvery = Utils.findRequiredViewAsType(source, R.id.fragment_settings_selector_lblSettingSelectorEvery, "field 'lblSettingSelectorEvery'", CustomTextView.class);
    target.lblSettingSelectorNoone = Utils.findRequiredViewAsType(source, R.id.fragment_settings_selector_lblSettingSelectorNoone, "field 'lblSettingSelectorNoone'", CustomTextView.class);
    target.lblSettingSelectorContact = Utils.findRequiredViewAsType(source, R.id.fragment_settings_selector_lblSettingSelectorContact, "field 'lblSettingSelectorContact'", CustomTextView.class);
    target.lblSettingSelectorFooter = Utils.findRequiredViewAsType(source, R.id.fragment_settings_selector_lblSettingSelectorFooter, "field 'lblSettingSelectorFooter'", CustomTextView.class);
    target.rbSettingSelectorEvery = Utils.findRequiredViewAsType(source, R.id.fragment_settings_selector_radSettingSelectorEvery, "field 'rbSettingSelectorEvery'", RadioButton.class);
    target.rbSettingSelectorNoone = Utils.findRequiredViewAsType(source, R.id.fragment_settings_selector_radSettingSelectorNoone, "field 'rbSettingSelectorNoone'", RadioButton.class);
    target.rbSettingSelectorContact = Utils.findRequiredViewAsType(source, R.id.fragment_settings_selector_radSettingSelectorContact, "field 'rbSettingSelectorContact'", RadioButton.class);
    target.liSettingSelectorEvery = Utils.findRequiredViewAsType(source, R.id.fragment_settings_selector_liSettingSelectorEvery, "field 'liSettingSelectorEvery'", LinearLayout.class);
    target.liSettingSelectorNoone = Utils.findRequiredViewAsType(source, R.id.fragment_settings_selector_liSettingSelectorNoone, "field 'liSettingSelectorNoone'", LinearLayout.class);
    target.liSettingSelectorContact = Utils.findRequiredViewAsType(source, R.id.fragment_settings_selector_liSettingSelectorContact, "field 'liSettingSelectorContact'", LinearLayout.class);
    target.liMain = Utils.findRequiredViewAsType(source, R.id.fragment_settings_selector_liMain, "field 'liMain'", LinearLayout.class);
    // The card view uses the plain id R.id.cardview, while every other field uses an id with the
    // fragment_settings_selector prefix.
    target.cardview = Utils.findRequiredViewAsType(source, R.id.cardview, "field 'cardview'", CardView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    PrivacySelectorFragment target = this.target;
    // A second unbind() throws IllegalStateException here instead of nulling fields again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The target is dropped before its fields are cleared; from this point the binding no longer
    // refers to the fragment.
    this.target = null;

    target.lblSettingSelectorHeader = null;
    target.lblSettingSelectorEvery = null;
    target.lblSettingSelectorNoone = null;
    target.lblSettingSelectorContact = null;
    target.lblSettingSelectorFooter = null;
    target.rbSettingSelectorEvery = null;
    target.rbSettingSelectorNoone = null;
    target.rbSettingSelectorContact = null;
    target.liSettingSelectorEvery = null;
    target.liSettingSelectorNoone = null;
    target.liSettingSelectorContact = null;
    target.liMain = null;
    target.cardview = null;
  }
}
