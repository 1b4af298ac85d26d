/*
 * Links a FavoriteLocAdapter.Holder_left to the views inside a given root view, and later clears
 * those links. The constructor fills the holder's fields from the source view. unbind empties them
 * again and may run only once for each binding object.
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

public class FavoriteLocAdapter$Holder_left_ViewBinding implements Unbinder {
  /**
   * Holds the bound holder until unbind runs. A null value afterwards marks this binding as
   * cleared.
   */
  private FavoriteLocAdapter.Holder_left target;

  @UiThread
  public FavoriteLocAdapter$Holder_left_ViewBinding(FavoriteLocAdapter.Holder_left target, View source) {
    this.target = target;

    // image and date use the optional lookup, and lnBody, lnRoot and name use the required one;
    // each call passes the field's name for its messages.
    target.image = ViewFinder.findOptionalViewAsType(source, R.id.image, "field 'image'", SimpleDraweeView.class);
    target.date = ViewFinder.findOptionalViewAsType(source, R.id.date, "field 'date'", TextView.class);
    target.lnBody = ViewFinder.findRequiredViewAsType(source, R.id.ln_body, "field 'lnBody'", LinearLayout.class);
    target.lnRoot = ViewFinder.findRequiredViewAsType(source, R.id.ln_root, "field 'lnRoot'", RelativeLayout.class);
    // Plain findViewById returns null when the layout has no viewLiked id, so this field may stay
    // empty.
    target.viewLiked = source.findViewById(R.id.viewLiked);
    target.name = ViewFinder.findRequiredViewAsType(source, R.id.name, "field 'name'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    FavoriteLocAdapter.Holder_left target = this.target;
    // A second call finds target already null and throws instead of clearing the fields twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.image = null;
    target.date = null;
    target.lnBody = null;
    target.lnRoot = null;
    target.viewLiked = null;
    target.name = null;
  }
}
