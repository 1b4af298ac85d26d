/*
 * Holds the views of one incoming text message row and applies the app's fonts, text size and
 * theme colors once, when the holder is created. ButterKnife.bind fills the annotated fields
 * before the constructor styles them. Touches on the row go to a touch listener built around a
 * GestureDetector. The adapter then calls the setters to show seen, like, delivery and date state.
 * A tap on the like icon plays the adapter's like animation and asks the adapter to toggle the
 * like at this row's position.
 */
package com.pelbenix.messenger.adapter;

import android.support.annotation.Nullable;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.GestureDetector;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.facebook.drawee.view.SimpleDraweeView;
import com.pelbenix.messenger.app.SmsApp;
import com.pelbenix.messenger.emoji_library.ui.EmojiTextView;
import com.pelbenix.messenger.emoji_library.ui.EmojiTextViewUnparsed;

import unnamed.AppUtils;
import unnamed.CellIcons;
import unnamed.ThemeManager;

class MsgServiceAdapter$conversation_row_text_left extends RecyclerView.ViewHolder {
   /**
    * Owning adapter: it supplies the context and the like animation, and its static helpers handle
    * likes, seen counts and delivery state for this row.
    */
   final MsgServiceAdapter adapter;
   @Nullable
   @BindView(2131297795)
   TextView dateDivider;
   @Nullable
   @BindView(2131296661)
   EmojiTextViewUnparsed mDate;
   @BindView(2131297349)
   EmojiTextView message_text;
   @Nullable
   @BindView(2131297501)
   ImageView replyImage;
   @Nullable
   @BindView(2131297506)
   TextView replyName;
   @Nullable
   @BindView(2131297500)
   EmojiTextViewUnparsed replyText;
   @Nullable
   @BindView(2131297499)
   View replyViewStub;
   @BindView(2131298021)
   EmojiTextView webLinkDescription;
   @BindView(2131298022)
   SimpleDraweeView webLinkImage;
   @BindView(2131298023)
   EmojiTextView webLinkTitle;
   @BindView(2131298020)
   LinearLayout webLinkView;
   @Nullable
   @BindView(2131297904)
   TextView tv_liked;
   @BindView(2131297942)
   TextView tv_seen;
   @BindView(2131297192)
   TextView linkTextView;
   @BindView(2131297880)
   TextView mTvEdited;
   @Nullable
   @BindView(2131297048)
   ImageView iv_liked;
   @BindView(2131297043)
   ImageView iv_heart_anim;
   @BindView(2131297214)
   LinearLayout lnBody;
   @BindView(2131297224)
   RelativeLayout lnRoot;
   @Nullable
   @BindView(2131297498)
   LinearLayout replyView;
   @Nullable
   @BindView(2131296565)
   CardView cardview;
   @Nullable
   @BindView(2131297187)
   ImageView line;

   public MsgServiceAdapter$conversation_row_text_left(MsgServiceAdapter adapter, View view) {
      super(view);
      this.adapter = adapter;
      // Must run before the styling below, since every bound field is still null until bind fills
      // it.
      ButterKnife.bind(this, view);
      this.dateDivider.setTypeface(SmsApp.digitRegularFont);
      // Unit 1 is TypedValue.COMPLEX_UNIT_DIP, so messageTextSize is read as density-independent
      // pixels.
      this.message_text.setTextSize(1, SmsApp.messageTextSize);
      this.tv_liked.setTypeface(SmsApp.digitRegularFont);
      this.tv_seen.setTypeface(SmsApp.digitRegularFont);
      this.mDate.setTypeface(SmsApp.digitRegularFont);
      this.cardview.setCardBackgroundColor(ThemeManager.getColor("cardviewBackground"));
      this.mDate.setTextColor(ThemeManager.getColor("baseBalloonText"));
      this.tv_seen.setTextColor(ThemeManager.getColor("baseBalloonText"));
      this.tv_liked.setTextColor(ThemeManager.getColor("baseBalloonText"));
      this.message_text.setTextColor(ThemeManager.getColor("leftBalloonText"));
      this.line.setBackgroundColor(ThemeManager.getColor("cardviewDivider"));
      // The same detector is passed into the row's touch listener, and both listeners receive this
      // holder and the adapter.
      GestureDetector detector = new GestureDetector(adapter.context, new ServiceTextRowGestureListener(this, adapter, view));
      view.setOnTouchListener(new ServiceTextRowTouchListener(this, adapter, detector));
   }

   public void clearAnimation() {
      this.itemView.clearAnimation();
   }

   @OnClick
   public void lik_OnClick(View view) {
      // The animation starts before the adapter updates the like, and both act on the same
      // iv_liked view.
      this.iv_liked.startAnimation(this.adapter.getLikeAnimation());
      // getAdapterPosition gives the row's current place in the adapter, which may differ from its
      // layout position while changes are pending.
      MsgServiceAdapter.toggleLike(this.adapter, this.getAdapterPosition(), this.iv_liked);
   }

   /**
    * The seen count is always forwarded. For example, setViewLikeCount(5, -1) updates only
    * tv_seen, and setViewLikeCount(5, 1200) also sets the like text to
    * AppUtils.formatNumber(1200).
    */
   public void setViewLikeCount(int seenCount, int likeCount) {
      MsgServiceAdapter.setSeenCount(this.adapter, this.tv_seen, seenCount);
      // A count of -1 leaves the like text untouched. Zero or any other count below 1 clears it,
      // and positive counts go through AppUtils.formatNumber.
      if (likeCount != -1) {
         if (likeCount > 0) {
            this.tv_liked.setText(AppUtils.formatNumber(likeCount));
         } else {
            this.tv_liked.setText("");
         }
      }

   }

   public void setIsLiked(boolean liked) {
      // Swaps between the two shared icons held by CellIcons and changes nothing else on the row.
      if (liked) {
         this.iv_liked.setImageDrawable(CellIcons.likedIcon);
      } else {
         this.iv_liked.setImageDrawable(CellIcons.likeIcon);
      }

   }

   public void SetSeenDelivery2(int status) {
      // The status value is passed through unchanged; the adapter's setSeenDelivery decides how
      // tv_seen shows it.
      MsgServiceAdapter.setSeenDelivery(this.adapter, this.tv_seen, status);
   }

   public void setServerDeliveryDate(String date) {
      // The date string is shown exactly as given, with no formatting here.
      this.mDate.setText(date);
   }
}
