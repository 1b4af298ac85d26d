/*
 * Binds thirteen views of a LocationFragment from a source view and releases them on unbind. The
 * constructor stores the fragment and assigns each field through ViewFinder by id and expected
 * type. unbind clears the stored fragment first and then nulls the same fields, so a binding can
 * be cleared only once.
 */
package com.pelbenix.messenger.Fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.design.widget.FloatingActionButton;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;

import com.facebook.drawee.view.SimpleDraweeView;
import com.pelbenix.messenger.R;
import com.pelbenix.messenger.view.CircleButton;

import unnamed.ViewFinder;

public class LocationFragment_ViewBinding implements Unbinder {
  private LocationFragment target;

  @UiThread
  public LocationFragment_ViewBinding(LocationFragment target, View source) {
    this.target = target;

    // Some field names differ from their ids: rl_toolbar comes from toolbar, locationTitle from
    // address, GpsView from GPS and markerImageView from marker. The description string names the
    // field, not the id.
    target.rl_toolbar = ViewFinder.findViewAsType(source, R.id.toolbar, "field 'rl_toolbar'", RelativeLayout.class);
    target.bottomView = ViewFinder.findViewAsType(source, R.id.bottomView, "field 'bottomView'", RelativeLayout.class);
    target.locationTitle = ViewFinder.findViewAsType(source, R.id.address, "field 'locationTitle'", TextView.class);
    target.locationPath = ViewFinder.findViewAsType(source, R.id.locationPath, "field 'locationPath'", TextView.class);
    target.distanceTextView = ViewFinder.findViewAsType(source, R.id.distanceTextView, "field 'distanceTextView'", TextView.class);
    target.gapNameTextView = ViewFinder.findViewAsType(source, R.id.gapNameTextView, "field 'gapNameTextView'", TextView.class);
    target.userInfoView = ViewFinder.findViewAsType(source, R.id.userInfoView, "field 'userInfoView'", RelativeLayout.class);
    target.GpsView = ViewFinder.findViewAsType(source, R.id.GPS, "field 'GpsView'", RelativeLayout.class);
    target.directionBtn = ViewFinder.findViewAsType(source, R.id.directionBtn, "field 'directionBtn'", FloatingActionButton.class);
    target.markerImageView = ViewFinder.findViewAsType(source, R.id.marker, "field 'markerImageView'", ImageView.class);
    target.iv_toolbar_back = ViewFinder.findViewAsType(source, R.id.iv_toolbar_back, "field 'iv_toolbar_back'", ImageView.class);
    target.ivAvatar = ViewFinder.findViewAsType(source, R.id.ivAvatar, "field 'ivAvatar'", SimpleDraweeView.class);
    // The view must be the app's CircleButton type, not a plain Android button.
    target.sendLocBtn = ViewFinder.findViewAsType(source, R.id.sendLocBtn, "field 'sendLocBtn'", CircleButton.class);
  }

  @Override
  @CallSuper
  public final void unbind() {
    LocationFragment target = this.target;
    // Throws when the bindings were already cleared, so each binding supports exactly one unbind.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rl_toolbar = null;
    target.bottomView = null;
    target.locationTitle = null;
    target.locationPath = null;
    target.distanceTextView = null;
    target.gapNameTextView = null;
    target.userInfoView = null;
    target.GpsView = null;
    target.directionBtn = null;
    target.markerImageView = null;
    target.iv_toolbar_back = null;
    target.ivAvatar = null;
    target.sendLocBtn = null;
  }
}
