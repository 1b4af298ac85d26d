/*
 * Binds a music-row holder's view fields to the views of one inflated row, and later undoes that
 * binding. The constructor looks up each field in the source view by its resource id and stores it
 * on the target holder. It also sends the like view's clicks to a listener that receives both this
 * binding and the holder. unbind may only follow construction and works once: it nulls every field
 * set here, detaches the click listener and forgets the target, so any later call throws.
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
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.Unbinder;

import com.facebook.drawee.view.SimpleDraweeView;
import com.pelbenix.messenger.emoji_library.ui.EmojiTextView;
import com.pelbenix.messenger.emoji_library.ui.EmojiTextViewUnparsed;
import com.rey.material.widget.ProgressView;

import unnamed.ViewFinder;

public class MsgServiceAdapter$conversation_row_music_left_ViewBinding implements Unbinder {
   /**
    * Holder being filled in; it is set to null by unbind, and that null is how a repeated unbind
    * is detected.
    */
   private MsgServiceAdapter$conversation_row_music_left target;
   /**
    * Kept only so that unbind can remove the click listener attached in the constructor.
    */
   private View likeView;

   @UiThread
   public MsgServiceAdapter$conversation_row_music_left_ViewBinding(MsgServiceAdapter$conversation_row_music_left target, View source) {
      this.target = target;
      // A plain findViewById keeps this field as an untyped View and gives null when the row
      // layout has no such id; the status field below is found the same way.
      target.replyViewStub = source.findViewById(2131297499);
      target.replyName = ViewFinder.findOptionalViewAsType(source, 2131297506, "field 'replyName'", TextView.class);
      target.replyView = ViewFinder.findOptionalViewAsType(source, 2131297498, "field 'replyView'", LinearLayout.class);
      target.replyImage = ViewFinder.findOptionalViewAsType(source, 2131297501, "field 'replyImage'", ImageView.class);
      target.replyText = ViewFinder.findOptionalViewAsType(source, 2131297500, "field 'replyText'", EmojiTextViewUnparsed.class);
      target.dateDivider = ViewFinder.findOptionalViewAsType(source, 2131297795, "field 'dateDivider'", TextView.class);
      target.mDate = ViewFinder.findOptionalViewAsType(source, 2131296661, "field 'mDate'", EmojiTextViewUnparsed.class);
      target.status = source.findViewById(2131297665);
      target.lnBody = ViewFinder.findOptionalViewAsType(source, 2131297214, "field 'lnBody'", LinearLayout.class);
      target.lnRoot = ViewFinder.findOptionalViewAsType(source, 2131297224, "field 'lnRoot'", RelativeLayout.class);
      target.image = ViewFinder.findOptionalViewAsType(source, 2131296917, "field 'image'", ImageView.class);
      target.progress_view = ViewFinder.findOptionalViewAsType(source, 2131297443, "field 'progress_view'", ProgressView.class);
      target.btnControl = ViewFinder.findOptionalViewAsType(source, 2131296489, "field 'btnControl'", ImageView.class);
      target.control_frame = ViewFinder.findOptionalViewAsType(source, 2131296630, "field 'control_frame'", FrameLayout.class);
      target.state_wrapper = ViewFinder.findOptionalViewAsType(source, 2131297664, "field 'state_wrapper'", RelativeLayout.class);
      target.tv_liked = ViewFinder.findOptionalViewAsType(source, 2131297904, "field 'tv_liked'", TextView.class);
      // A single lookup serves both the click target and the iv_liked field, so the like icon and
      // the view that receives the tap are the same object.
      View view = ViewFinder.findRequiredView(source, 2131297048, "method 'lik_OnClick'");
      target.iv_liked = ViewFinder.castView(view, 2131297048, "field 'iv_liked'", ImageView.class);
      // Stored before the listener is set, so unbind can always reach the view whose listener it
      // must clear.
      this.likeView = view;
      // The listener extends DebouncingOnClickListener and calls back into the holder.
      view.setOnClickListener(new ServiceMusicRowLikeClickListener(this, target));
      // The remaining lookups mix the required and optional helpers; each description string names
      // the holder field that the result is assigned to.
      target.tv_seen = ViewFinder.findRequiredViewAsType(source, 2131297942, "field 'tv_seen'", TextView.class);
      target.coverImg = ViewFinder.findOptionalViewAsType(source, 2131296642, "field 'coverImg'", SimpleDraweeView.class);
      target.seekbar = ViewFinder.findOptionalViewAsType(source, 2131297605, "field 'seekbar'", SeekBar.class);
      target.mTotalTimeTextView = ViewFinder.findOptionalViewAsType(source, 2131297768, "field 'mTotalTimeTextView'", EmojiTextViewUnparsed.class);
      target.mTitleTextView = ViewFinder.findOptionalViewAsType(source, 2131297756, "field 'mTitleTextView'", EmojiTextViewUnparsed.class);
      target.mAuthorTextView = ViewFinder.findOptionalViewAsType(source, 2131296450, "field 'mAuthorTextView'", EmojiTextViewUnparsed.class);
      target.mSizeTextView = ViewFinder.findOptionalViewAsType(source, 2131297628, "field 'mSizeTextView'", EmojiTextViewUnparsed.class);
      target.caption = ViewFinder.findOptionalViewAsType(source, 2131296555, "field 'caption'", EmojiTextView.class);
      target.mTvEdited = ViewFinder.findRequiredViewAsType(source, 2131297880, "field 'mTvEdited'", TextView.class);
      target.iv_heart_anim = ViewFinder.findRequiredViewAsType(source, 2131297043, "field 'iv_heart_anim'", ImageView.class);
      target.rl_music = ViewFinder.findRequiredViewAsType(source, 2131297541, "field 'rl_music'", RelativeLayout.class);
      target.cardview = ViewFinder.findOptionalViewAsType(source, 2131296565, "field 'cardview'", CardView.class);
      target.line = ViewFinder.findOptionalViewAsType(source, 2131297187, "field 'line'", ImageView.class);
   }

   @Override
   @CallSuper
   public final void unbind() {
      MsgServiceAdapter$conversation_row_music_left target = this.target;
      // Reached on a second unbind, because the first call set target to null.
      if (target == null) {
         throw new IllegalStateException("Bindings already cleared.");
      } else {
         // Clearing target first marks this binding as used before any of the holder's fields are
         // released.
         this.target = null;
         target.replyViewStub = null;
         target.replyName = null;
         target.replyView = null;
         target.replyImage = null;
         target.replyText = null;
         target.dateDivider = null;
         target.mDate = null;
         target.status = null;
         target.lnBody = null;
         target.lnRoot = null;
         target.image = null;
         target.progress_view = null;
         target.btnControl = null;
         target.control_frame = null;
         target.state_wrapper = null;
         target.tv_liked = null;
         target.iv_liked = null;
         target.tv_seen = null;
         target.coverImg = null;
         target.seekbar = null;
         target.mTotalTimeTextView = null;
         target.mTitleTextView = null;
         target.mAuthorTextView = null;
         target.mSizeTextView = null;
         target.caption = null;
         target.mTvEdited = null;
         target.iv_heart_anim = null;
         target.rl_music = null;
         target.cardview = null;
         target.line = null;
         // Detaching the listener drops the view's reference to an object that holds both this
         // binding and the holder.
         this.likeView.setOnClickListener(null);
         this.likeView = null;
      }
   }
}
