/*
 * Binds the text-row holder's fields to the views of an inflated row and later releases them. The
 * constructor finds each field by resource id on the source view. One found view is shared between
 * the iv_liked field and a debouncing click listener that calls the holder's lik_OnClick. unbind
 * requires a prior construction: it nulls every field set here, drops the listener and clears the
 * target, so it succeeds once and throws on any later call.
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

import com.facebook.drawee.view.SimpleDraweeView;
import com.pelbenix.messenger.emoji_library.ui.EmojiTextView;
import com.pelbenix.messenger.emoji_library.ui.EmojiTextViewUnparsed;

import unnamed.ViewFinder;

public class MsgServiceAdapter$conversation_row_text_left_ViewBinding implements Unbinder {
   /**
    * Set to null by unbind; a null value means the bindings are already gone.
    */
   private MsgServiceAdapter$conversation_row_text_left target;
   /**
    * Remembered only so that unbind can take its click listener off again.
    */
   private View likeView;

   @UiThread
   public MsgServiceAdapter$conversation_row_text_left_ViewBinding(MsgServiceAdapter$conversation_row_text_left target, View source) {
      this.target = target;
      // Found with raw findViewById, so it stays a plain View and is null when this layout lacks
      // the id.
      target.replyViewStub = source.findViewById(2131297499);
      target.replyName = ViewFinder.findOptionalViewAsType(source, 2131297506, "field 'replyName'", TextView.class);
      target.replyView = ViewFinder.findOptionalViewAsType(source, 2131297498, "field 'replyView'", LinearLayout.class);
      target.replyImage = ViewFinder.findOptionalViewAsType(source, 2131297501, "field 'replyImage'", ImageView.class);
      target.replyText = ViewFinder.findOptionalViewAsType(source, 2131297500, "field 'replyText'", EmojiTextViewUnparsed.class);
      // The web-link preview views and message_text use the required helper, whereas the reply
      // views above use the optional one.
      target.webLinkImage = ViewFinder.findRequiredViewAsType(source, 2131298022, "field 'webLinkImage'", SimpleDraweeView.class);
      target.webLinkTitle = ViewFinder.findRequiredViewAsType(source, 2131298023, "field 'webLinkTitle'", EmojiTextView.class);
      target.webLinkDescription = ViewFinder.findRequiredViewAsType(source, 2131298021, "field 'webLinkDescription'", EmojiTextView.class);
      target.webLinkView = ViewFinder.findRequiredViewAsType(source, 2131298020, "field 'webLinkView'", LinearLayout.class);
      target.message_text = ViewFinder.findRequiredViewAsType(source, 2131297349, "field 'message_text'", EmojiTextView.class);
      target.mDate = ViewFinder.findOptionalViewAsType(source, 2131296661, "field 'mDate'", EmojiTextViewUnparsed.class);
      target.dateDivider = ViewFinder.findOptionalViewAsType(source, 2131297795, "field 'dateDivider'", TextView.class);
      target.mTvEdited = ViewFinder.findRequiredViewAsType(source, 2131297880, "field 'mTvEdited'", TextView.class);
      target.lnBody = ViewFinder.findRequiredViewAsType(source, 2131297214, "field 'lnBody'", LinearLayout.class);
      target.lnRoot = ViewFinder.findRequiredViewAsType(source, 2131297224, "field 'lnRoot'", RelativeLayout.class);
      target.tv_liked = ViewFinder.findOptionalViewAsType(source, 2131297904, "field 'tv_liked'", TextView.class);
      // The description names the method the click is bound to, because this view carries a click
      // handler as well as a field.
      View view = ViewFinder.findRequiredView(source, 2131297048, "method 'lik_OnClick'");
      target.iv_liked = ViewFinder.castView(view, 2131297048, "field 'iv_liked'", ImageView.class);
      this.likeView = view;
      // The listener passes each click that the ButterKnife debouncing base lets through to
      // target.lik_OnClick; the base class suppresses rapid repeat clicks.
      view.setOnClickListener(new ServiceTextRowLikeClickListener(this, target));
      target.tv_seen = ViewFinder.findRequiredViewAsType(source, 2131297942, "field 'tv_seen'", TextView.class);
      target.linkTextView = ViewFinder.findRequiredViewAsType(source, 2131297192, "field 'linkTextView'", TextView.class);
      target.iv_heart_anim = ViewFinder.findRequiredViewAsType(source, 2131297043, "field 'iv_heart_anim'", ImageView.class);
      target.cardview = ViewFinder.findOptionalViewAsType(source, 2131296565, "field 'cardview'", CardView.class);
      target.line = ViewFinder.findOptionalViewAsType(source, 2131297187, "field 'line'", ImageView.class);
   }

   @Override
   @CallSuper
   public final void unbind() {
      MsgServiceAdapter$conversation_row_text_left target = this.target;
      if (target == null) {
         // A second unbind arrives here, because the first one set target to null.
         throw new IllegalStateException("Bindings already cleared.");
      } else {
         // Nulled before the fields so that the binding counts as used from this point on.
         this.target = null;
         target.replyViewStub = null;
         target.replyName = null;
         target.replyView = null;
         target.replyImage = null;
         target.replyText = null;
         target.webLinkImage = null;
         target.webLinkTitle = null;
         target.webLinkDescription = null;
         target.webLinkView = null;
         target.message_text = null;
         target.mDate = null;
         target.dateDivider = null;
         target.mTvEdited = null;
         target.lnBody = null;
         target.lnRoot = null;
         target.tv_liked = null;
         target.iv_liked = null;
         target.tv_seen = null;
         target.linkTextView = null;
         target.iv_heart_anim = null;
         target.cardview = null;
         target.line = null;
         // Without this the like view would keep a listener that references this binding and the
         // holder.
         this.likeView.setOnClickListener(null);
         this.likeView = null;
      }
   }
}
