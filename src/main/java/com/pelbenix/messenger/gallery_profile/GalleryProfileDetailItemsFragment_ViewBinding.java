/*
 * Butter Knife binding for GalleryProfileDetailItemsFragment. The constructor looks up each
 * required view in source by id and stores it in the fragment's field. It also sets two click
 * areas to call fragment methods through debouncing listeners. unbind reverses all of it once,
 * after which the fragment's view fields are null and the click areas call nothing.
 */
package com.pelbenix.messenger.gallery_profile;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;
import com.pelbenix.messenger.R;
import com.pelbenix.messenger.util.fresco.zoomable.ZoomableDraweeView;
import com.pelbenix.messenger.view.ProgressPercent;
import com.pelbenix.messenger.view.AnimCheckBox;
import com.theartofdev.edmodo.cropper.CropImageView;

public class GalleryProfileDetailItemsFragment_ViewBinding implements Unbinder {
  /**
   * Non-null while the bindings are live; unbind sets it to null to mark them cleared.
   */
  private GalleryProfileDetailItemsFragment target;
  /**
   * The two clickable views are kept so that unbind can remove their listeners.
   */
  private View viewright;
  private View viewlike;

  @UiThread
  public GalleryProfileDetailItemsFragment_ViewBinding(final GalleryProfileDetailItemsFragment target, View source) {
    this.target = target;

    // findRequiredView and findRequiredViewAsType throw if source has no view with the id, or, for
    // the typed form, if the view is of another type. The quoted description names the field in
    // the error, so every id here must exist in the layout passed as source.
    target.mEtCaptionEdit = Utils.findRequiredViewAsType(source, R.id.etCaptionEdit, "field 'mEtCaptionEdit'", EditText.class);
    target.mLayoutEdit = Utils.findRequiredView(source, R.id.layout_edit, "field 'mLayoutEdit'");
    target.mLayoutDraweeView = Utils.findRequiredView(source, R.id.layout_dv_image, "field 'mLayoutDraweeView'");
    target.mLayoutBottom = Utils.findRequiredView(source, R.id.layout_bottom, "field 'mLayoutBottom'");
    target.mIvDelete = Utils.findRequiredView(source, R.id.iv_delete, "field 'mIvDelete'");
    target.mCropImageView = Utils.findRequiredViewAsType(source, R.id.cropImageView, "field 'mCropImageView'", CropImageView.class);
    target.mLayoutCheckBox = Utils.findRequiredView(source, R.id.layout_select_profile_image, "field 'mLayoutCheckBox'");
    target.mDraweeView = Utils.findRequiredViewAsType(source, R.id.dvImage, "field 'mDraweeView'", ZoomableDraweeView.class);
    target.mIv_Top_Left = Utils.findRequiredViewAsType(source, R.id.ivTopLeft, "field 'mIv_Top_Left'", ImageView.class);
    target.mIv_Top_Right = Utils.findRequiredViewAsType(source, R.id.ivTopRight, "field 'mIv_Top_Right'", ImageView.class);
    target.mIv_Like = Utils.findRequiredViewAsType(source, R.id.ivLike, "field 'mIv_Like'", ImageView.class);
    target.mTvCountLike = Utils.findRequiredViewAsType(source, R.id.tvCountLike, "field 'mTvCountLike'", TextView.class);
    target.mSmoothCheckBox_select_profile_photo = Utils.findRequiredViewAsType(source, R.id.smoothCheckBox_select_profile_photo, "field 'mSmoothCheckBox_select_profile_photo'", AnimCheckBox.class);
    target.mTvTitle = Utils.findRequiredViewAsType(source, R.id.tvTitle, "field 'mTvTitle'", TextView.class);
    target.mTvCaption = Utils.findRequiredViewAsType(source, R.id.tvCaption, "field 'mTvCaption'", TextView.class);
    target.mControlFrame = Utils.findRequiredViewAsType(source, R.id.controller, "field 'mControlFrame'", ProgressPercent.class);
    // Here the description names the method that the view's click calls, for the error raised when
    // the view is missing.
    View viewright = Utils.findRequiredView(source, R.id.layout_bottom_right, "method 'IvBottomRight_OnClick'");
    this.viewright = viewright;
    // Butter Knife's DebouncingOnClickListener shares one enabled flag across all such listeners.
    // After a click it ignores further clicks until the main thread re-enables it, so a double tap
    // calls the method only once.
    viewright.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.IvBottomRight_OnClick();
      }
    });
    View viewlike = Utils.findRequiredView(source, R.id.layout_like, "method 'LayoutLike_OnClick'");
    this.viewlike = viewlike;
    viewlike.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.LayoutLike_OnClick();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    GalleryProfileDetailItemsFragment target = this.target;
    // A second unbind throws instead of acting on a fragment that is already cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Clearing the fields drops the fragment's references to the old view hierarchy.
    target.mEtCaptionEdit = null;
    target.mLayoutEdit = null;
    target.mLayoutDraweeView = null;
    target.mLayoutBottom = null;
    target.mIvDelete = null;
    target.mCropImageView = null;
    target.mLayoutCheckBox = null;
    target.mDraweeView = null;
    target.mIv_Top_Left = null;
    target.mIv_Top_Right = null;
    target.mIv_Like = null;
    target.mTvCountLike = null;
    target.mSmoothCheckBox_select_profile_photo = null;
    target.mTvTitle = null;
    target.mTvCaption = null;
    target.mControlFrame = null;
    // Removing the listeners breaks the link from the views back to the fragment, which the
    // listeners captured as target.
    viewright.setOnClickListener(null);
    viewright = null;
    viewlike.setOnClickListener(null);
    viewlike = null;
  }
}
