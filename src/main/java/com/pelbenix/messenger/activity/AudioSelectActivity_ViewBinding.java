/*
 * Binds the views of an audio-selection layout onto fields of an AudioSelectActivity, then clears
 * them again. The constructor looks up each view by resource id inside the given source view
 * through ViewFinder and stores it in the matching target field. unbind nulls the same fields and
 * drops the target reference, so it can succeed only once per instance.
 */
package com.pelbenix.messenger.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;

import com.pelbenix.messenger.R;
import com.rey.material.widget.ProgressView;

import unnamed.ViewFinder;

public class AudioSelectActivity_ViewBinding implements Unbinder {
  /**
   * Held only until unbind. A null value here is the only record that the bindings were already
   * cleared.
   */
  private AudioSelectActivity target;

  @UiThread
  public AudioSelectActivity_ViewBinding(AudioSelectActivity target, View source) {
    this.target = target;

    // Each lookup passes ViewFinder a label naming the field, along with the id and the class the
    // view is expected to have.
    target.rl_parent = ViewFinder.findViewAsType(source, R.id.rl_parent, "field 'rl_parent'", RelativeLayout.class);
    target.rl_toolbar = ViewFinder.findViewAsType(source, R.id.rl_toolbar, "field 'rl_toolbar'", RelativeLayout.class);
    target.progressview = ViewFinder.findViewAsType(source, R.id.progressview, "field 'progressview'", ProgressView.class);
    target.tvSelectedCount = ViewFinder.findViewAsType(source, R.id.tvSelectedCount, "field 'tvSelectedCount'", TextView.class);
    target.recyclerView = ViewFinder.findViewAsType(source, R.id.recyclerView, "field 'recyclerView'", RecyclerView.class);
    target.cancelTextView = ViewFinder.findViewAsType(source, R.id.cancelTextView, "field 'cancelTextView'", TextView.class);
    target.sendTextView = ViewFinder.findViewAsType(source, R.id.sendTextView, "field 'sendTextView'", TextView.class);
    // divider is fetched as a plain View, without a type check.
    target.divider = ViewFinder.findView(source, R.id.divider, "field 'divider'");
  }

  @Override
  @CallSuper
  public final void unbind() {
    AudioSelectActivity target = this.target;
    // A second unbind call fails here instead of quietly nulling the fields again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rl_parent = null;
    target.rl_toolbar = null;
    target.progressview = null;
    target.tvSelectedCount = null;
    target.recyclerView = null;
    target.cancelTextView = null;
    target.sendTextView = null;
    target.divider = null;
  }
}
