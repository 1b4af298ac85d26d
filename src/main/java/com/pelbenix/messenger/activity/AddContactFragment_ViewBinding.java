/*
 * ButterKnife binder for AddContactFragment. The constructor finds each required view in the
 * inflated layout and stores it in the matching fragment field, and unbind clears those fields
 * again. One binder serves one view and can be unbound only once.
 */
package com.pelbenix.messenger.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.LinearLayout;

import butterknife.Unbinder;

import com.pelbenix.messenger.R;
import com.rey.material.widget.Button;
import com.rey.material.widget.EditText;

import unnamed.ViewFinder;

public class AddContactFragment_ViewBinding implements Unbinder {
  private AddContactFragment target;

  /**
   * Every lookup is required and typed, with the quoted field name passed along. edtCountry is
   * fetched as a platform EditText, while the other inputs use the material EditText.
   */
  @UiThread
  public AddContactFragment_ViewBinding(AddContactFragment target, View source) {
    this.target = target;

    target.ln_parent = ViewFinder.findRequiredViewAsType(source, R.id.ln_parent, "field 'ln_parent'", LinearLayout.class);
    target.edtNumber = ViewFinder.findRequiredViewAsType(source, R.id.edtNumber, "field 'edtNumber'", EditText.class);
    target.edt_name_family = ViewFinder.findRequiredViewAsType(source, R.id.edt_name_family, "field 'edt_name_family'", EditText.class);
    target.mEtName = ViewFinder.findRequiredViewAsType(source, R.id.editName, "field 'mEtName'", EditText.class);
    target.edtCountry = ViewFinder.findRequiredViewAsType(source, R.id.edtCountry, "field 'edtCountry'", android.widget.EditText.class);
    target.edtCode = ViewFinder.findRequiredViewAsType(source, R.id.edtCode, "field 'edtCode'", EditText.class);
    target.btn_confirm_info = ViewFinder.findRequiredViewAsType(source, R.id.btn_confirm_info, "field 'btn_confirm_info'", Button.class);
  }

  /**
   * Clearing target before the fields means a second call fails the null check and throws instead
   * of clearing twice.
   */
  @Override
  @CallSuper
  public void unbind() {
    AddContactFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
  	this.target = null;

    target.ln_parent = null;
    target.edtNumber = null;
    target.edt_name_family = null;
    target.mEtName = null;
    target.edtCountry = null;
    target.edtCode = null;
    target.btn_confirm_info = null;
  }
}
