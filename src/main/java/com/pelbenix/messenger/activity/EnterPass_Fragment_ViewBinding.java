/*
 * Binds the fragment's view fields: the constructor finds each view by id under the given root,
 * checks its type and assigns it to the matching fragment field, and unbind sets those fields back
 * to null. A binding can be unbound only once; a second call throws.
 */
package com.pelbenix.messenger.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.AppCompatSpinner;
import android.support.v7.widget.CardView;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.andrognito.patternlockview.PatternLockView;
import com.pelbenix.messenger.R;

public class EnterPass_Fragment_ViewBinding implements Unbinder {
  /**
   * Held so that unbind can clear the fields; it becomes null once unbound.
   */
  private EnterPass_Fragment target;

  @UiThread
  public EnterPass_Fragment_ViewBinding(EnterPass_Fragment target, View source) {
    this.target = target;

    // A missing id, or a view of another type, makes the lookup throw, and the quoted text names
    // the field in that error.
    target.ln_parent = Utils.findRequiredViewAsType(source, R.id.ln_parent, "field 'ln_parent'", LinearLayout.class);
    target.mSpinner = Utils.findRequiredViewAsType(source, R.id.spinner_enter_pass_state, "field 'mSpinner'", AppCompatSpinner.class);
    target.mPatternLockView = Utils.findRequiredViewAsType(source, R.id.pattern_lock_view, "field 'mPatternLockView'", PatternLockView.class);
    target.edt = Utils.findRequiredViewAsType(source, R.id.editPasscode, "field 'edt'", EditText.class);
    target.tv1 = Utils.findRequiredViewAsType(source, R.id.txt_title_enter_pass_state, "field 'tv1'", TextView.class);
    target.txt_type = Utils.findRequiredViewAsType(source, R.id.txt_title_enter_pass_type, "field 'txt_type'", TextView.class);
    target.mLayoutType = Utils.findRequiredViewAsType(source, R.id.enter_passcode_number_layout, "field 'mLayoutType'", CardView.class);
    target.mLayoutText = Utils.findRequiredViewAsType(source, R.id.enter_passcode_text_layout, "field 'mLayoutText'", CardView.class);
    // The pattern card comes from the id enter_passcode_pin_layout, which matches the annotation
    // on the fragment field.
    target.mLayoutPattern = Utils.findRequiredViewAsType(source, R.id.enter_passcode_pin_layout, "field 'mLayoutPattern'", CardView.class);
  }

  @Override
  @CallSuper
  public final void unbind() {
    EnterPass_Fragment target = this.target;
    if (target == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }
    // Cleared before the fields, so any later unbind fails the check above.
    this.target = null;

    target.ln_parent = null;
    target.mSpinner = null;
    target.mPatternLockView = null;
    target.edt = null;
    target.tv1 = null;
    target.txt_type = null;
    target.mLayoutType = null;
    target.mLayoutText = null;
    target.mLayoutPattern = null;
  }
}
