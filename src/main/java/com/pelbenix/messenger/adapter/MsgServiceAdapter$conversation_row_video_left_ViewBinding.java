/*
 * Looks up a left-hand video row's views by resource id, stores them in the holder's fields, and
 * wires the like icon and control frame to click handlers; unbind reverses all of it. Required
 * lookups fail when the view is absent, while optional ones leave the field null, so layouts
 * without a reply or date area still bind. The two clickable views are kept in fields because
 * unbind must remove their listeners after clearing the holder's references.
 */
package com.pelbenix.messenger.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.CardView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;
import com.facebook.drawee.view.SimpleDraweeView;
import com.pelbenix.messenger.emoji_library.ui.EmojiTextView;
import com.pelbenix.messenger.emoji_library.ui.EmojiTextViewUnparsed;
import com.rey.material.widget.ProgressView;

public class MsgServiceAdapter$conversation_row_video_left_ViewBinding implements Unbinder {
   /**
    * Cleared on unbind; null marks the binding as already undone.
    */
   private MsgServiceAdapter$conversation_row_video_left target;
   private View likeView;
   private View controlView;

   @UiThread
   public MsgServiceAdapter$conversation_row_video_left_ViewBinding(final MsgServiceAdapter$conversation_row_video_left target, View source) {
      this.target = target;
      // A required lookup throws, naming the quoted field, when the id is missing or has another
      // type; an optional one returns null instead.
      target.btnControl = Utils.findRequiredViewAsType(source, 2131296489, "field 'btnControl'", ImageView.class);
      target.mDateDivider = Utils.findOptionalViewAsType(source, 2131297795, "field 'mDateDivider'", TextView.class);
      target.frm_holder = Utils.findRequiredViewAsType(source, 2131296864, "field 'frm_holder'", FrameLayout.class);
      target.replyImage = Utils.findOptionalViewAsType(source, 2131297501, "field 'replyImage'", ImageView.class);
      target.replyName = Utils.findOptionalViewAsType(source, 2131297506, "field 'replyName'", TextView.class);
      target.replyText = Utils.findOptionalViewAsType(source, 2131297500, "field 'replyText'", EmojiTextViewUnparsed.class);
      // A plain lookup with no type check, so this field may be null.
      target.replyViewStub = source.findViewById(2131297499);
      target.thumb = Utils.findRequiredViewAsType(source, 2131297745, "field 'thumb'", SimpleDraweeView.class);
      target.tv_liked = Utils.findOptionalViewAsType(source, 2131297904, "field 'tv_liked'", TextView.class);
      target.progress_view = Utils.findRequiredViewAsType(source, 2131297443, "field 'progress_view'", ProgressView.class);
      target.mTvEdited = Utils.findRequiredViewAsType(source, 2131297880, "field 'mTvEdited'", TextView.class);
      target.tv_seen = Utils.findRequiredViewAsType(source, 2131297942, "field 'tv_seen'", TextView.class);
      target.iv_heart_anim = Utils.findRequiredViewAsType(source, 2131297043, "field 'iv_heart_anim'", ImageView.class);
      target.replyView = Utils.findOptionalViewAsType(source, 2131297498, "field 'replyView'", LinearLayout.class);
      target.cardview = Utils.findOptionalViewAsType(source, 2131296565, "field 'cardview'", CardView.class);
      target.line = Utils.findOptionalViewAsType(source, 2131297187, "field 'line'", ImageView.class);
      target.mDate = Utils.findOptionalViewAsType(source, 2131296661, "field 'mDate'", EmojiTextViewUnparsed.class);
      target.mSizeTime = Utils.findRequiredViewAsType(source, 2131297629, "field 'mSizeTime'", EmojiTextViewUnparsed.class);
      target.caption = Utils.findRequiredViewAsType(source, 2131296555, "field 'caption'", EmojiTextView.class);
      target.lnBody = Utils.findRequiredViewAsType(source, 2131297214, "field 'lnBody'", LinearLayout.class);
      target.lnRoot = Utils.findRequiredViewAsType(source, 2131297224, "field 'lnRoot'", RelativeLayout.class);
      // One lookup serves both the field and the click handler, which is why the description names
      // both.
      View view = Utils.findRequiredView(source, 2131297048, "field 'iv_liked' and method 'lik_OnClick'");
      target.iv_liked = Utils.castView(view, 2131297048, "field 'iv_liked'", ImageView.class);
      this.likeView = view;
      // The debouncing listener drops extra clicks that arrive before the first has been handled,
      // so a quick double tap toggles the like once.
      view.setOnClickListener(new DebouncingOnClickListener() {
         @Override
         public void doClick(View p0) {
            target.lik_OnClick(p0);
         }
      });
      view = Utils.findRequiredView(source, 2131296630, "field 'control_frame' and method 'control_frame_onclick'");
      target.control_frame = Utils.castView(view, 2131296630, "field 'control_frame'", FrameLayout.class);
      this.controlView = view;
      // The control frame's handler receives both this binding and the holder.
      view.setOnClickListener(new ServiceVideoRowControlClickListener(this, target));
   }

   @Override
   @CallSuper
   public void unbind() {
      MsgServiceAdapter$conversation_row_video_left target = this.target;
      // A second unbind throws instead of clearing the fields twice.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");
      this.target = null;

      target.btnControl = null;
      target.control_frame = null;
      target.mDateDivider = null;
      target.frm_holder = null;
      target.replyImage = null;
      target.replyName = null;
      target.replyText = null;
      target.replyViewStub = null;
      target.thumb = null;
      target.tv_liked = null;
      target.progress_view = null;
      target.mTvEdited = null;
      target.tv_seen = null;
      target.iv_liked = null;
      target.iv_heart_anim = null;
      target.replyView = null;
      target.cardview = null;
      target.line = null;
      target.mDate = null;
      target.mSizeTime = null;
      target.caption = null;
      target.lnBody = null;
      target.lnRoot = null;
      // Removing the listeners stops the views from calling back into a holder whose fields are
      // now null.
      this.likeView.setOnClickListener(null);
      this.likeView = null;
      this.controlView.setOnClickListener(null);
      this.controlView = null;
   }
}
