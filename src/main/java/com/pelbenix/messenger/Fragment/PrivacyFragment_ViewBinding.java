/*
 * Connects PrivacyFragment's view fields to the views of its inflated layout and clears them
 * again. The constructor looks up each id in the source view and writes the result straight into
 * the target's package-visible fields. unbind sets those same fields to null and drops the target,
 * so each binding can be undone exactly once.
 */
package com.pelbenix.messenger.Fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.CardView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import butterknife.Unbinder;

import com.pelbenix.messenger.R;
import com.pelbenix.messenger.view.CustomTextView;

import unnamed.ViewFinder;

public class PrivacyFragment_ViewBinding implements Unbinder {
  /**
   * Holds the fragment from construction until unbind. unbind sets it to null and checks it to
   * spot a second call.
   */
  private PrivacyFragment target;

  /**
   * Each lookup passes the field name as a description string. The typed lookups also pass the
   * class that view is expected to have. The assignments are independent of each other, so their
   * order has no effect.
   */
  @UiThread
  public PrivacyFragment_ViewBinding(PrivacyFragment target, View source) {
    this.target = target;

    target.lblSettingLastSeenState = ViewFinder.findRequiredViewAsType(source, R.id.lblSettingLastSeenState, "field 'lblSettingLastSeenState'", CustomTextView.class);
    target.lblSettingCallState = ViewFinder.findRequiredViewAsType(source, R.id.lblSettingCallState, "field 'lblSettingCallState'", CustomTextView.class);
    target.lblSettingGroupsState = ViewFinder.findRequiredViewAsType(source, R.id.lblSettingGroupsState, "field 'lblSettingGroupsState'", CustomTextView.class);
    target.lblSettingBlackList = ViewFinder.findRequiredViewAsType(source, R.id.lblSettingBlackList, "field 'lblSettingBlackList'", CustomTextView.class);
    target.lblSettingLastSeen = ViewFinder.findRequiredViewAsType(source, R.id.lblSettingLastSeen, "field 'lblSettingLastSeen'", CustomTextView.class);
    target.lblSettingCall = ViewFinder.findRequiredViewAsType(source, R.id.lblSettingCall, "field 'lblSettingCall'", CustomTextView.class);
    target.lblSettingGroups = ViewFinder.findRequiredViewAsType(source, R.id.lblSettingGroups, "field 'lblSettingGroups'", CustomTextView.class);
    target.tv_passcode = ViewFinder.findRequiredViewAsType(source, R.id.tv_passcode, "field 'tv_passcode'", CustomTextView.class);
    target.tv_2step = ViewFinder.findRequiredViewAsType(source, R.id.tv_2step, "field 'tv_2step'", CustomTextView.class);
    target.tv_active_session = ViewFinder.findRequiredViewAsType(source, R.id.tv_active_session, "field 'tv_active_session'", CustomTextView.class);
    target.tv_desc_privacy = ViewFinder.findRequiredViewAsType(source, R.id.tv_desc_privacy, "field 'tv_desc_privacy'", CustomTextView.class);
    target.tv_desc_session = ViewFinder.findRequiredViewAsType(source, R.id.tv_desc_session, "field 'tv_desc_session'", CustomTextView.class);
    target.tv_privacy_label = ViewFinder.findRequiredViewAsType(source, R.id.tv_privacy_label, "field 'tv_privacy_label'", CustomTextView.class);
    target.tv_security_label = ViewFinder.findRequiredViewAsType(source, R.id.tv_security_label, "field 'tv_security_label'", CustomTextView.class);
    target.liSettingBlackList = ViewFinder.findRequiredViewAsType(source, R.id.liSettingBlackList, "field 'liSettingBlackList'", LinearLayout.class);
    target.liSettingLastSeen = ViewFinder.findRequiredViewAsType(source, R.id.liSettingLastSeen, "field 'liSettingLastSeen'", LinearLayout.class);
    target.liSettingCall = ViewFinder.findRequiredViewAsType(source, R.id.liSettingCall, "field 'liSettingCall'", LinearLayout.class);
    target.liSettingGroups = ViewFinder.findRequiredViewAsType(source, R.id.liSettingGroups, "field 'liSettingGroups'", LinearLayout.class);
    target.liSettingPasscode = ViewFinder.findRequiredViewAsType(source, R.id.liSettingPasscode, "field 'liSettingPasscode'", LinearLayout.class);
    target.liSettingTwoStep = ViewFinder.findRequiredViewAsType(source, R.id.liSettingTwoStep, "field 'liSettingTwoStep'", LinearLayout.class);
    target.liSettingActiveSession = ViewFinder.findRequiredViewAsType(source, R.id.liSettingActiveSession, "field 'liSettingActiveSession'", LinearLayout.class);
    target.liMain = ViewFinder.findRequiredViewAsType(source, R.id.liMain, "field 'liMain'", LinearLayout.class);
    target.rl_parent = ViewFinder.findRequiredViewAsType(source, R.id.rl_parent, "field 'rl_parent'", RelativeLayout.class);
    target.cardview_privacy = ViewFinder.findRequiredViewAsType(source, R.id.cardview_privacy, "field 'cardview_privacy'", CardView.class);
    target.cardview_security = ViewFinder.findRequiredViewAsType(source, R.id.cardview_security, "field 'cardview_security'", CardView.class);
    // The divider fields are declared as plain View, so they use the untyped lookup and need no
    // class argument.
    target.divider1 = ViewFinder.findRequiredView(source, R.id.divider1, "field 'divider1'");
    target.divider2 = ViewFinder.findRequiredView(source, R.id.divider2, "field 'divider2'");
    target.divider3 = ViewFinder.findRequiredView(source, R.id.divider3, "field 'divider3'");
    target.divider4 = ViewFinder.findRequiredView(source, R.id.divider4, "field 'divider4'");
    target.divider5 = ViewFinder.findRequiredView(source, R.id.divider5, "field 'divider5'");
  }

  /**
   * this.target is cleared before the fields are set to null, so a repeated call finds null and
   * throws IllegalStateException instead of clearing again.
   */
  @Override
  @CallSuper
  public final void unbind() {
    PrivacyFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Each field the constructor set is set to null here, so the fragment holds no references into
    // its old view tree. After this it must not touch them until it is bound again.
    target.lblSettingLastSeenState = null;
    target.lblSettingCallState = null;
    target.lblSettingGroupsState = null;
    target.lblSettingBlackList = null;
    target.lblSettingLastSeen = null;
    target.lblSettingCall = null;
    target.lblSettingGroups = null;
    target.tv_passcode = null;
    target.tv_2step = null;
    target.tv_active_session = null;
    target.tv_desc_privacy = null;
    target.tv_desc_session = null;
    target.tv_privacy_label = null;
    target.tv_security_label = null;
    target.liSettingBlackList = null;
    target.liSettingLastSeen = null;
    target.liSettingCall = null;
    target.liSettingGroups = null;
    target.liSettingPasscode = null;
    target.liSettingTwoStep = null;
    target.liSettingActiveSession = null;
    target.liMain = null;
    target.rl_parent = null;
    target.cardview_privacy = null;
    target.cardview_security = null;
    target.divider1 = null;
    target.divider2 = null;
    target.divider3 = null;
    target.divider4 = null;
    target.divider5 = null;
  }
}
