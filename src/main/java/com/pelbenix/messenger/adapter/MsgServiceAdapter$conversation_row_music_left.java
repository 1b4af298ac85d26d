/*
 * Holds a left-hand music row's views for MsgServiceAdapter, which fills in the title, artist and
 * date during binding. The view fields are package-visible so the generated binding can assign
 * them.
 */
package com.pelbenix.messenger.adapter;

import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.facebook.drawee.view.SimpleDraweeView;
import com.pelbenix.messenger.emoji_library.ui.EmojiTextView;
import com.pelbenix.messenger.emoji_library.ui.EmojiTextViewUnparsed;
import com.rey.material.widget.ProgressView;

/**
 * Holder for a left-hand music row; its views are bound by the row's _ViewBinding, and a tap on
 * the like icon toggles the like.
 */
public class MsgServiceAdapter$conversation_row_music_left extends RecyclerView.ViewHolder {
   final MsgServiceAdapter adapter;
   View replyViewStub;
   TextView replyName;
   LinearLayout replyView;
   ImageView replyImage;
   EmojiTextViewUnparsed replyText;
   TextView dateDivider;
   EmojiTextViewUnparsed mDate;
   View status;
   LinearLayout lnBody;
   RelativeLayout lnRoot;
   ImageView image;
   ProgressView progress_view;
   ImageView btnControl;
   FrameLayout control_frame;
   RelativeLayout state_wrapper;
   TextView tv_liked;
   ImageView iv_liked;
   TextView tv_seen;
   SimpleDraweeView coverImg;
   SeekBar seekbar;
   EmojiTextViewUnparsed mTotalTimeTextView;
   EmojiTextViewUnparsed mTitleTextView;
   EmojiTextViewUnparsed mAuthorTextView;
   EmojiTextViewUnparsed mSizeTextView;
   EmojiTextView caption;
   TextView mTvEdited;
   ImageView iv_heart_anim;
   RelativeLayout rl_music;
   CardView cardview;
   ImageView line;

   public MsgServiceAdapter$conversation_row_music_left(MsgServiceAdapter adapter, View view) {
      super(view);
      this.adapter = adapter;
      // Fills every view field from view; until this returns, the fields are null.
      ButterKnife.bind(this, view);
   }

   public void lik_OnClick(View view) {
      // The animation runs on every tap, even when toggleLike leaves the like unchanged because
      // the group is hidden or the message state is 0 or lower.
      this.iv_liked.startAnimation(this.adapter.getLikeAnimation());
      // The position is read at tap time, so the like goes to the message now shown in this row.
      MsgServiceAdapter.toggleLike(this.adapter, getAdapterPosition(), this.iv_liked);
   }
}
