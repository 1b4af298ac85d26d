/*
 * Fills the eight view fields of an audio track row from the inflated layout, and nulls them on
 * unbind so the holder no longer refers to the views.
 */
package com.pelbenix.messenger.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;

import com.pelbenix.messenger.R;
import com.pelbenix.messenger.view.AnimCheckBox;
import com.pelbenix.messenger.view.CircleButton;

import unnamed.ViewFinder;

public class AudioAdapter$AudioViewHolder_ViewBinding implements Unbinder {
  private AudioAdapter$AudioViewHolder target;

  /**
   * Each field must be found by its id; the typed lookups also check each view's class before
   * assigning it.
   */
  @UiThread
  public AudioAdapter$AudioViewHolder_ViewBinding(AudioAdapter$AudioViewHolder target, View source) {
    this.target = target;

    target.playBtn = ViewFinder.findRequiredViewAsType(source, R.id.play_pause_btn, "field 'playBtn'", CircleButton.class);
    target.checkBox = ViewFinder.findRequiredViewAsType(source, R.id.audootionBox, "field 'checkBox'", AnimCheckBox.class);
    target.aud_title = ViewFinder.findRequiredViewAsType(source, R.id.play_audio_audio, "field 'aud_title'", TextView.class);
    target.aud_Name = ViewFinder.findRequiredViewAsType(source, R.id.aud_Name, "field 'aud_Name'", TextView.class);
    target.audAuthor = ViewFinder.findRequiredViewAsType(source, R.id.aud_author, "field 'audAuthor'", TextView.class);
    target.aud_duration = ViewFinder.findRequiredViewAsType(source, R.id.aud_length, "field 'aud_duration'", TextView.class);
    target.trackItem = ViewFinder.findRequiredViewAsType(source, R.id.track_item, "field 'trackItem'", RelativeLayout.class);
    // The divider is only given a background color, so an untyped lookup is enough and no class
    // check is made.
    target.divider = ViewFinder.findRequiredView(source, R.id.divde, "field 'divider'");
  }

  /**
   * Clearing this.target before nulling the fields means a repeated call throws at the check
   * instead of running twice.
   */
  @Override
  @CallSuper
  public final void unbind() {
    AudioAdapter$AudioViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.playBtn = null;
    target.checkBox = null;
    target.aud_title = null;
    target.aud_Name = null;
    target.audAuthor = null;
    target.aud_duration = null;
    target.trackItem = null;
    target.divider = null;
  }
}
