/*
 * Connects PasscodeLock_Fragment's view fields to the views in a layout, and disconnects them
 * again. The constructor looks up every field's id under the source view and stores the result on
 * the fragment. The typed lookups also pass the expected class, and each call carries a string
 * naming the field. unbind clears the stored target first and then nulls every field, so it can
 * run only once per binding.
 */
package com.pelbenix.messenger.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.AppCompatSpinner;
import android.support.v7.widget.CardView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;

import com.pelbenix.messenger.R;
import com.pelbenix.messenger.view.CustomTextView;
import com.rey.material.widget.Switch;

import unnamed.ViewFinder;

public class PasscodeLock_Fragment_ViewBinding implements Unbinder {
    /**
     * Set in the constructor and set to null by unbind; a null value means the bindings are
     * already cleared.
     */
    private PasscodeLock_Fragment target;

    @UiThread
    public PasscodeLock_Fragment_ViewBinding(PasscodeLock_Fragment target, View source) {
        // Kept so that unbind can null the same fragment's fields later.
        this.target = target;

        // Views used only for visibility, clicks and colors are looked up untyped; those whose
        // specific API is used are looked up with their class.
        target.mLayoutChangeLock = ViewFinder.findRequiredView(source, R.id.mLayoutChangeLock, "field 'mLayoutChangeLock'");
        target.mLayoutFingerprint = ViewFinder.findRequiredView(source, R.id.mLayoutFingerprint, "field 'mLayoutFingerprint'");
        target.mLayoutLockmode = ViewFinder.findRequiredView(source, R.id.mLayoutLockmode, "field 'mLayoutLockmode'");
        target.mSpinner = ViewFinder.findRequiredViewAsType(source, R.id.mSpinner, "field 'mSpinner'", AppCompatSpinner.class);
        target.mTxtChangeLock = ViewFinder.findRequiredViewAsType(source, R.id.mTxtChangeLock, "field 'mTxtChangeLock'", TextView.class);
        target.mTxtLockMode = ViewFinder.findRequiredViewAsType(source, R.id.mTxtLockMode, "field 'mTxtLockMode'", TextView.class);
        target.mSwitch = ViewFinder.findRequiredViewAsType(source, R.id.mSwitch, "field 'mSwitch'", Switch.class);
        target.mSwitch_fingerprint = ViewFinder.findRequiredViewAsType(source, R.id.mSwitch_fingerprint, "field 'mSwitch_fingerprint'", Switch.class);
        target.mDivider_layout_fingerprint = ViewFinder.findRequiredView(source, R.id.mDivider_layout_fingerprint, "field 'mDivider_layout_fingerprint'");
        target.mDivider_layout_lockmode = ViewFinder.findRequiredView(source, R.id.mDivider_layout_lockmode, "field 'mDivider_layout_lockmode'");
        target.divider1 = ViewFinder.findRequiredView(source, R.id.divider1, "field 'divider1'");
        target.ln_parent = ViewFinder.findRequiredViewAsType(source, R.id.ln_parent, "field 'ln_parent'", LinearLayout.class);
        target.tv_passcode = ViewFinder.findRequiredViewAsType(source, R.id.tv_passcode, "field 'tv_passcode'", CustomTextView.class);
        target.tv_fingerprint = ViewFinder.findRequiredViewAsType(source, R.id.tv_fingerprint, "field 'tv_fingerprint'", CustomTextView.class);
        target.cardview = ViewFinder.findRequiredViewAsType(source, R.id.cardview, "field 'cardview'", CardView.class);
    }

    @Override
    @CallSuper
    public final void unbind() {
        PasscodeLock_Fragment target = this.target;
        // A second unbind finds target already null and throws rather than clearing again.
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        } else {
            // Cleared before the fields, so the binding no longer refers to the fragment once
            // unbind starts clearing.
            this.target = null;
            // Every field set in the constructor is set to null here, so the fragment no longer
            // refers to these views.
            target.mLayoutChangeLock = null;
            target.mLayoutFingerprint = null;
            target.mLayoutLockmode = null;
            target.mSpinner = null;
            target.mTxtChangeLock = null;
            target.mTxtLockMode = null;
            target.mSwitch = null;
            target.mSwitch_fingerprint = null;
            target.mDivider_layout_fingerprint = null;
            target.mDivider_layout_lockmode = null;
            target.divider1 = null;
            target.ln_parent = null;
            target.tv_passcode = null;
            target.tv_fingerprint = null;
            target.cardview = null;
        }
    }
}
