/*
 * Connects the add-button row holder's five view fields to the views with the matching ids, each
 * checked against its class, and clears them on unbind. The label field tv_name is looked up under
 * the id tvName.
 */
package com.pelbenix.messenger.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.CardView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;

import com.pelbenix.messenger.R;

import unnamed.ViewFinder;

public class ShowAdminAdapter$addAdminViewHolder_ViewBinding implements Unbinder {
  private ShowAdminAdapter$addAdminViewHolder target;

  @UiThread
  public ShowAdminAdapter$addAdminViewHolder_ViewBinding(ShowAdminAdapter$addAdminViewHolder target,
      View source) {
    this.target = target;

    target.rel_item = ViewFinder.findRequiredViewAsType(source, R.id.rel_item, "field 'rel_item'", RelativeLayout.class);
    target.cardView = ViewFinder.findRequiredViewAsType(source, R.id.cardView, "field 'cardView'", CardView.class);
    target.tv_name = ViewFinder.findRequiredViewAsType(source, R.id.tvName, "field 'tv_name'", TextView.class);
    target.icon_invite = ViewFinder.findRequiredViewAsType(source, R.id.icon_invite, "field 'icon_invite'", ImageView.class);
    target.divider = ViewFinder.findRequiredViewAsType(source, R.id.divider, "field 'divider'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ShowAdminAdapter$addAdminViewHolder target = this.target;
    // Unbinding twice throws IllegalStateException, because the first call cleared the holder
    // reference.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rel_item = null;
    target.cardView = null;
    target.tv_name = null;
    target.icon_invite = null;
    target.divider = null;
  }
}
