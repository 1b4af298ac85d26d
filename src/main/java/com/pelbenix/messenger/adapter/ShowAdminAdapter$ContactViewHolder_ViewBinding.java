/*
 * Connects the five view fields of an admin-list contact row to the views with the matching ids,
 * and clears them again on unbind. Unbind may run only once per binding.
 */
package com.pelbenix.messenger.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;

import com.facebook.drawee.view.SimpleDraweeView;
import com.pelbenix.messenger.R;

import unnamed.ViewFinder;

public class ShowAdminAdapter$ContactViewHolder_ViewBinding implements Unbinder {
  private ShowAdminAdapter$ContactViewHolder target;

  @UiThread
  public ShowAdminAdapter$ContactViewHolder_ViewBinding(ShowAdminAdapter$ContactViewHolder target,
      View source) {
    this.target = target;

    target.rel_item = ViewFinder.findRequiredViewAsType(source, R.id.rel_item, "field 'rel_item'", RelativeLayout.class);
    target.tvName = ViewFinder.findRequiredViewAsType(source, R.id.tvName, "field 'tvName'", TextView.class);
    target.tvLastSeen = ViewFinder.findRequiredViewAsType(source, R.id.tvLastSeen, "field 'tvLastSeen'", TextView.class);
    target.rivAvatar = ViewFinder.findRequiredViewAsType(source, R.id.rivAvatar, "field 'rivAvatar'", SimpleDraweeView.class);
    // The divider field is a plain View, so it is looked up without a target class.
    target.divider = ViewFinder.findRequiredView(source, R.id.divider, "field 'divider'");
  }

  @Override
  @CallSuper
  public void unbind() {
    // The holder reference is taken and cleared first, so a repeated unbind sees null and throws
    // IllegalStateException.
    ShowAdminAdapter$ContactViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rel_item = null;
    target.tvName = null;
    target.tvLastSeen = null;
    target.rivAvatar = null;
    target.divider = null;
  }
}
