/*
 * Connects a PreUploadFragment's view fields to the views in its inflated layout and later
 * releases them. The constructor looks up six views by resource id under the given root view and
 * assigns them directly into the fragment's fields, so those fields must be reachable from this
 * package. unbind drops the fragment reference and sets the same six fields back to null.
 */
package com.pelbenix.messenger.gallery_profile;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import butterknife.Unbinder;

import com.pelbenix.messenger.R;
import com.rey.material.widget.CheckBox;
import com.theartofdev.edmodo.cropper.CropImageView;

import unnamed.ViewFinder;

public class PreUploadFragment_ViewBinding implements Unbinder {
  private PreUploadFragment target;

  @UiThread
  public PreUploadFragment_ViewBinding(PreUploadFragment target, View source) {
    this.target = target;

    target.mCropImageView = ViewFinder.findViewAsType(source, R.id.crop_image, "field 'mCropImageView'", CropImageView.class);
    target.mCheckBox = ViewFinder.findViewAsType(source, R.id.cb, "field 'mCheckBox'", CheckBox.class);
    target.mEditText = ViewFinder.findViewAsType(source, R.id.et, "field 'mEditText'", EditText.class);
    target.rl_toolbar = ViewFinder.findViewAsType(source, R.id.rl_toolbar, "field 'rl_toolbar'", RelativeLayout.class);
    target.iv_done = ViewFinder.findViewAsType(source, R.id.iv_done, "field 'iv_done'", ImageView.class);
    target.iv_back = ViewFinder.findViewAsType(source, R.id.iv_back, "field 'iv_back'", ImageView.class);
  }

  @Override
  @CallSuper
  public final void unbind() {
    PreUploadFragment target = this.target;
    // Unbinding works only once: target is set to null just below, so a second unbind call finds
    // null here and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mCropImageView = null;
    target.mCheckBox = null;
    target.mEditText = null;
    target.rl_toolbar = null;
    target.iv_done = null;
    target.iv_back = null;
  }
}
