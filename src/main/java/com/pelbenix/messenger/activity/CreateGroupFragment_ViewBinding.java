/*
 * Connects each bound field of CreateGroupFragment to its view and clears those fields again. The
 * constructor looks up every id in the given root view: fields with a specific widget type go
 * through ViewFinder.findViewAsType, which also receives the expected class, and the two plain
 * View fields go through ViewFinder.findView. Each call also passes the field's name as a string.
 * unbind sets every field, and the stored target, to null.
 */
package com.pelbenix.messenger.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import butterknife.Unbinder;

import com.facebook.drawee.view.SimpleDraweeView;
import com.pelbenix.messenger.R;
import com.rey.material.widget.Button;
import com.rey.material.widget.EditText;

import unnamed.ViewFinder;

public class CreateGroupFragment_ViewBinding implements Unbinder {
  /**
   * Non-null from construction until unbind; unbind uses null to detect that it has already run.
   */
  private CreateGroupFragment target;

  @UiThread
  public CreateGroupFragment_ViewBinding(CreateGroupFragment target, View source) {
    this.target = target;

    // The layout must contain every id below, since all lookups run eagerly when the binding is
    // created.
    target.fl_parent = ViewFinder.findViewAsType(source, R.id.fl_root, "field 'fl_parent'", FrameLayout.class);
    target.edt_name = ViewFinder.findViewAsType(source, R.id.edt_name, "field 'edt_name'", EditText.class);
    target.edt_description = ViewFinder.findViewAsType(source, R.id.edt_description, "field 'edt_description'", EditText.class);
    target.edtLink = ViewFinder.findViewAsType(source, R.id.edt_link, "field 'edtLink'", android.widget.EditText.class);
    target.btn_confirm_info = ViewFinder.findViewAsType(source, R.id.btn_confirm_info, "field 'btn_confirm_info'", Button.class);
    target.tv_atsign = ViewFinder.findViewAsType(source, R.id.tv_atsign, "field 'tv_atsign'", TextView.class);
    target.tv_invalid_id = ViewFinder.findViewAsType(source, R.id.tv_invalid_id, "field 'tv_invalid_id'", TextView.class);
    target.tv_type_title = ViewFinder.findViewAsType(source, R.id.tv_type_title, "field 'tv_type_title'", TextView.class);
    target.tv_linkIdTitle = ViewFinder.findViewAsType(source, R.id.tv_linkIdTitle, "field 'tv_linkIdTitle'", TextView.class);
    target.txtError = ViewFinder.findViewAsType(source, R.id.txtError, "field 'txtError'", TextView.class);
    target.tvLink = ViewFinder.findViewAsType(source, R.id.tvLink, "field 'tvLink'", TextView.class);
    target.tvLinkTitle = ViewFinder.findViewAsType(source, R.id.tvLinkTitle, "field 'tvLinkTitle'", TextView.class);
    target.imgAvatar = ViewFinder.findViewAsType(source, R.id.img_avatar, "field 'imgAvatar'", SimpleDraweeView.class);
    target.rdPrivate = ViewFinder.findViewAsType(source, R.id.rd_private, "field 'rdPrivate'", RadioButton.class);
    target.rdPublic = ViewFinder.findViewAsType(source, R.id.rd_public, "field 'rdPublic'", RadioButton.class);
    target.radioGroup = ViewFinder.findViewAsType(source, R.id.radio_group, "field 'radioGroup'", RadioGroup.class);
    // rlLink and mToolBar are declared as plain View, so no type is passed for them.
    target.rlLink = ViewFinder.findView(source, R.id.rlLink, "field 'rlLink'");
    target.mToolBar = ViewFinder.findView(source, R.id.mToolBar, "field 'mToolBar'");
  }

  @Override
  @CallSuper
  public final void unbind() {
    CreateGroupFragment target = this.target;
    // A second unbind call throws IllegalStateException instead of clearing the fields again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The target is cleared before its fields, so any repeated call fails the check above.
    this.target = null;

    target.fl_parent = null;
    target.edt_name = null;
    target.edt_description = null;
    target.edtLink = null;
    target.btn_confirm_info = null;
    target.tv_atsign = null;
    target.tv_invalid_id = null;
    target.tv_type_title = null;
    target.tv_linkIdTitle = null;
    target.txtError = null;
    target.tvLink = null;
    target.tvLinkTitle = null;
    target.imgAvatar = null;
    target.rdPrivate = null;
    target.rdPublic = null;
    target.radioGroup = null;
    target.rlLink = null;
    target.mToolBar = null;
  }
}
