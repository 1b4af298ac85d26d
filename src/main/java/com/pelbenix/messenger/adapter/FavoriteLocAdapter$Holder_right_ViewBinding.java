/*
 * Links a FavoriteLocAdapter.Holder_right to the views under a source view, and clears those links
 * again on unbind. The right-hand holder has no name field but does have a status view. Like the
 * left binding, it can be unbound once only.
 */
package com.pelbenix.messenger.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;

import com.facebook.drawee.view.SimpleDraweeView;
import com.pelbenix.messenger.R;

import unnamed.ViewFinder;

public class FavoriteLocAdapter$Holder_right_ViewBinding implements Unbinder {
  /**
   * Set in the constructor and nulled by unbind; the null value is how a repeated unbind is
   * detected.
   */
  private FavoriteLocAdapter.Holder_right target;

  @UiThread
  public FavoriteLocAdapter$Holder_right_ViewBinding(FavoriteLocAdapter.Holder_right target,
      View source) {
    this.target = target;

    // image and date may be missing from the layout, while lnBody, lnRoot and status go through
    // the required lookups.
    target.image = ViewFinder.findOptionalViewAsType(source, R.id.image, "field 'image'", SimpleDraweeView.class);
    target.date = ViewFinder.findOptionalViewAsType(source, R.id.date, "field 'date'", TextView.class);
    target.lnBody = ViewFinder.findRequiredViewAsType(source, R.id.ln_body, "field 'lnBody'", LinearLayout.class);
    target.lnRoot = ViewFinder.findRequiredViewAsType(source, R.id.ln_root, "field 'lnRoot'", RelativeLayout.class);
    target.status = ViewFinder.findRequiredView(source, R.id.status, "field 'status'");
    // findViewById yields null if viewLiked is absent, and no error is raised.
    target.viewLiked = source.findViewById(R.id.viewLiked);
  }

  @Override
  @CallSuper
  public void unbind() {
    FavoriteLocAdapter.Holder_right target = this.target;
    // Throws if unbind already ran, so the holder's fields are cleared only once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.image = null;
    target.date = null;
    target.lnBody = null;
    target.lnRoot = null;
    target.status = null;
    target.viewLiked = null;
  }
}
