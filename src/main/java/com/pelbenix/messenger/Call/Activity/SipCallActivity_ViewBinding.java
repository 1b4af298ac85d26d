/*
 * Looks up each view of the call screen by id in source and stores it in the matching field of
 * SipCallActivity, then clears those same fields in unbind. The constructor needs the activity's
 * layout to be in place already, because each lookup throws if its id is missing or the view has
 * another class. unbind may run only once for each binding object, and target is the only link
 * between the two.
 */
package com.pelbenix.messenger.Call.Activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import butterknife.Unbinder;
import butterknife.internal.Utils;
import com.facebook.drawee.view.SimpleDraweeView;
import com.pelbenix.messenger.R;

/**
 * Holds the only reference to the activity; unbind sets it to null to mark the binding as used up.
 */
public class SipCallActivity_ViewBinding implements Unbinder {
  private SipCallActivity target;

  /**
   * Runs on the main thread, with source as the root view that holds every id below. The string
   * given with each lookup names the field in the error raised when a view is absent or has the
   * wrong class.
   */
  @UiThread
  public SipCallActivity_ViewBinding(final SipCallActivity target, View source) {
    this.target = target;

    // Every lookup is required, so one missing id stops the binding with an exception and the
    // fields after it are not set.
    target.accept_call_button = Utils.findRequiredViewAsType(source, R.id.btn_accept_call, "field 'accept_call_button'", LinearLayout.class);
    target.change_cam = Utils.findRequiredViewAsType(source, R.id.btn_change_camera, "field 'change_cam'", ImageView.class);
    target.caller_name = Utils.findRequiredViewAsType(source, R.id.tv_caller_name, "field 'caller_name'", TextView.class);
    target.caller_number = Utils.findRequiredViewAsType(source, R.id.tv_caller_number, "field 'caller_number'", TextView.class);
    // The background and the avatar are views of the same type, told apart only by their ids.
    target.drawerview_background = Utils.findRequiredViewAsType(source, R.id.simpledraweeview_background, "field 'drawerview_background'", SimpleDraweeView.class);
    target.caller_avatar = Utils.findRequiredViewAsType(source, R.id.simpledraweeview_avatar, "field 'caller_avatar'", SimpleDraweeView.class);
    target.deny_call_button = Utils.findRequiredViewAsType(source, R.id.btn_deny_call, "field 'deny_call_button'", LinearLayout.class);
    target.mute = Utils.findRequiredViewAsType(source, R.id.btn_mute, "field 'mute'", ImageView.class);
    target.speaker = Utils.findRequiredViewAsType(source, R.id.btn_speaker, "field 'speaker'", ImageView.class);
    // Paired controls such as speaker and speaker2 are bound to separate ids, so the layout must
    // contain both copies.
    target.speaker2 = Utils.findRequiredViewAsType(source, R.id.btn_speaker_2, "field 'speaker2'", ImageView.class);
    target.call_status = Utils.findRequiredViewAsType(source, R.id.tv_call_status, "field 'call_status'", TextView.class);
    target.call_timer = Utils.findRequiredViewAsType(source, R.id.tv_call_timer, "field 'call_timer'", TextView.class);
    target.tv_call_timer2 = Utils.findRequiredViewAsType(source, R.id.tv_call_timer_2, "field 'tv_call_timer2'", TextView.class);
    target.tv_caller_name2 = Utils.findRequiredViewAsType(source, R.id.tv_caller_name_2, "field 'tv_caller_name2'", TextView.class);
    target.video = Utils.findRequiredViewAsType(source, R.id.btn_video, "field 'video'", ImageView.class);
    target.video2 = Utils.findRequiredViewAsType(source, R.id.btn_video_2, "field 'video2'", ImageView.class);
    target.frame_audio = Utils.findRequiredViewAsType(source, R.id.frm_audio, "field 'frame_audio'", FrameLayout.class);
    target.frm_video = Utils.findRequiredViewAsType(source, R.id.frm_video, "field 'frm_video'", FrameLayout.class);
    target.video_in_progress = Utils.findRequiredViewAsType(source, R.id.progress_video_in_progress, "field 'video_in_progress'", ProgressBar.class);
    target.video_in_progress2 = Utils.findRequiredViewAsType(source, R.id.progress_video_in_progress_2, "field 'video_in_progress2'", ProgressBar.class);
    target.microphone_linearLayout = Utils.findRequiredViewAsType(source, R.id.linear_mic, "field 'microphone_linearLayout'", LinearLayout.class);
    target.speaker_linearLayout = Utils.findRequiredViewAsType(source, R.id.linear_speaker, "field 'speaker_linearLayout'", LinearLayout.class);
    // fragmentContainer0 is bound to the sip_dialog id, not to an id of the same name.
    target.fragmentContainer0 = Utils.findRequiredViewAsType(source, R.id.sip_dialog, "field 'fragmentContainer0'", LinearLayout.class);
    target.ln_dialpad = Utils.findRequiredViewAsType(source, R.id.ln_dialpad, "field 'ln_dialpad'", LinearLayout.class);
    target.ln_btn_hangup2 = Utils.findRequiredViewAsType(source, R.id.ln_btn_hangup2, "field 'ln_btn_hangup2'", LinearLayout.class);
    target.ln_btn_dialpad = Utils.findRequiredViewAsType(source, R.id.ln_btn_dialpad, "field 'ln_btn_dialpad'", LinearLayout.class);
    target.iv_microphone = Utils.findRequiredViewAsType(source, R.id.iv_microphone, "field 'iv_microphone'", ImageView.class);
  }

  /**
   * An override must call through to this method, as CallSuper requires, or the fields below stay
   * set.
   */
  @Override
  @CallSuper
  public void unbind() {
    // The field is read into a local so it can be cleared first; a second call then finds null and
    // throws instead of doing nothing.
    SipCallActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Dropping each view reference lets the activity's old view tree be freed.
    target.accept_call_button = null;
    target.change_cam = null;
    target.caller_name = null;
    target.caller_number = null;
    target.drawerview_background = null;
    target.caller_avatar = null;
    target.deny_call_button = null;
    target.mute = null;
    target.speaker = null;
    target.speaker2 = null;
    target.call_status = null;
    target.call_timer = null;
    target.tv_call_timer2 = null;
    target.tv_caller_name2 = null;
    target.video = null;
    target.video2 = null;
    target.frame_audio = null;
    target.frm_video = null;
    target.video_in_progress = null;
    target.video_in_progress2 = null;
    target.microphone_linearLayout = null;
    target.speaker_linearLayout = null;
    target.fragmentContainer0 = null;
    target.ln_dialpad = null;
    target.ln_btn_hangup2 = null;
    target.ln_btn_dialpad = null;
    target.iv_microphone = null;
  }
}
