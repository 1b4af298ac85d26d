/*
 * Holds one incoming video message row and drives its download, upload and playback controls. The
 * constructor binds the views, styles them from SmsApp and ThemeManager, and installs
 * gesture-backed touch listeners on both the row and the thumbnail. The control frame's tag is the
 * shared state: the update methods set it to download, play, cancel or upload while changing the
 * icon and progress view. control_frame_onclick reads that tag to decide what to do with the
 * message at this row's adapter position in MessageManager's list. The tag starts as cancel.
 */
package com.pelbenix.messenger.adapter;

import android.graphics.PorterDuff;
import android.support.annotation.Nullable;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.GestureDetector;
import android.view.View;
import android.widget.FrameLayout;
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
import com.rey.material.widget.ProgressView;

import unnamed.AppUtils;
import unnamed.CellIcons;
import unnamed.ChatMessage;
import unnamed.MessageManager;
import unnamed.MusicController;
import unnamed.ThemeManager;
import unnamed.ViewHolderItem;

class MsgServiceAdapter$conversation_row_video_left extends RecyclerView.ViewHolder {
   /**
    * Owning adapter: it supplies the context, the host's selection mode, downloadingHolders and
    * the static helpers for video, upload and likes.
    */
   final MsgServiceAdapter adapter;
   @BindView(2131296489)
   ImageView btnControl;
   @BindView(2131296630)
   FrameLayout control_frame;
   @Nullable
   @BindView(2131297795)
   TextView mDateDivider;
   @BindView(2131296864)
   FrameLayout frm_holder;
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
   @BindView(2131297745)
   SimpleDraweeView thumb;
   @Nullable
   @BindView(2131297904)
   TextView tv_liked;
   @BindView(2131297443)
   ProgressView progress_view;
   @BindView(2131297880)
   TextView mTvEdited;
   @BindView(2131297942)
   TextView tv_seen;
   @Nullable
   @BindView(2131297048)
   ImageView iv_liked;
   @BindView(2131297043)
   ImageView iv_heart_anim;
   @Nullable
   @BindView(2131297498)
   LinearLayout replyView;
   @Nullable
   @BindView(2131296565)
   CardView cardview;
   @Nullable
   @BindView(2131297187)
   ImageView line;
   @Nullable
   @BindView(2131296661)
   EmojiTextViewUnparsed mDate;
   @BindView(2131297629)
   EmojiTextViewUnparsed mSizeTime;
   @BindView(2131296555)
   EmojiTextView caption;
   @BindView(2131297214)
   LinearLayout lnBody;
   @BindView(2131297224)
   RelativeLayout lnRoot;
   MsgServiceAdapter$conversation_row_video_left holder;

   public MsgServiceAdapter$conversation_row_video_left(MsgServiceAdapter adapter, View view) {
      super(view);
      this.adapter = adapter;
      // Must come first, because the styling that follows dereferences the bound fields.
      ButterKnife.bind(this, view);
      this.mDateDivider.setTypeface(SmsApp.digitRegularFont);
      this.tv_liked.setTypeface(SmsApp.digitRegularFont);
      this.tv_seen.setTypeface(SmsApp.digitRegularFont);
      this.mDate.setTypeface(SmsApp.digitRegularFont);
      this.mSizeTime.setTypeface(SmsApp.digitRegularFont);
      this.cardview.setCardBackgroundColor(ThemeManager.getColor("cardviewBackground"));
      this.mDate.setTextColor(ThemeManager.getColor("baseBalloonText"));
      this.tv_seen.setTextColor(ThemeManager.getColor("leftBalloonText"));
      this.tv_liked.setTextColor(ThemeManager.getColor("leftBalloonText"));
      this.caption.setTextColor(ThemeManager.getColor("leftBalloonText"));
      this.line.setBackgroundColor(ThemeManager.getColor("cardviewDivider"));
      // -1 as an ARGB color int is opaque white, and SRC_IN tints the progress view's background
      // with it.
      this.progress_view.getBackground().setColorFilter(-1, PorterDuff.Mode.SRC_IN);
      this.caption.setTextSize(1, SmsApp.messageTextSize);
      // Starting tag, used before any update method has run; a tap while it is set goes to the
      // cancel branch.
      this.control_frame.setTag("cancel");
      // One detector serves both touch listeners, so gestures on the thumbnail and on the rest of
      // the row share its state.
      GestureDetector detector = new GestureDetector(adapter.context, new ServiceVideoRowGestureListener(this, adapter, view));
      view.setOnTouchListener(new ServiceVideoRowTouchListener(this, adapter, detector));
      this.thumb.setOnTouchListener(new ServiceVideoThumbTouchListener(this, adapter, detector));
   }

   public void clearAnimation() {
      this.itemView.clearAnimation();
   }

   @OnClick
   public void lik_OnClick(View view) {
      this.iv_liked.startAnimation(this.adapter.getLikeAnimation());
      MsgServiceAdapter.toggleLike(this.adapter, this.getAdapterPosition(), this.iv_liked);
   }

   @OnClick
   public void control_frame_onclick(View view) {
      // Taps do nothing while the host is in selection mode or when the frame has no tag.
      if (!this.adapter.host.selectionMode && view.getTag() != null) {
         try {
            // the frame's tag tells which action the control button currently stands for
            String tag = view.getTag().toString();
            // The tag picks an action in two steps: its hashCode is matched against the hash of
            // each known tag, then equals confirms the text, so a different string with a
            // colliding hash still yields -1. For example, play maps to 1 and upload to 3, and any
            // unknown tag maps to -1, which does nothing.
            int hashCode = tag.hashCode();
            int action;
            if (hashCode != -1367724422) {
               if (hashCode != -838595071) {
                  if (hashCode != 3443508) {
                     if (hashCode == 1427818632 && tag.equals("download")) {
                        action = 0;
                     } else {
                        action = -1;
                     }
                  } else if (tag.equals("play")) {
                     action = 1;
                  } else {
                     action = -1;
                  }
               } else if (tag.equals("upload")) {
                  action = 3;
               } else {
                  action = -1;
               }
            } else if (tag.equals("cancel")) {
               action = 2;
            } else {
               action = -1;
            }

            switch(action) {
            case 0:
               // Submits the message found at the current adapter position to MusicController's
               // task runner, together with Boolean.FALSE.
               MusicController.getInstance().taskRunner.submit(new ViewHolderItem((ChatMessage)MessageManager.getMessages().get(this.getAdapterPosition()), Boolean.FALSE));
               return;
            case 1:
               MsgServiceAdapter owner = this.adapter;
               String filePath = ((ChatMessage)MessageManager.getMessages().get(this.getAdapterPosition())).mediaPath;
               String mimeType = ((ChatMessage)MessageManager.getMessages().get(this.getAdapterPosition())).mimeType;
               MessageManager.getMessages().get(this.getAdapterPosition());
               // Passes the message's mediaPath and mimeType, plus the position, to the adapter's
               // openVideo.
               MsgServiceAdapter.openVideo(owner, filePath, mimeType, this.getAdapterPosition());
               return;
            case 2:
               // A non-empty fileUrl sends the cancel to MusicController.cancelDownload; without
               // one, the cancel is treated as an upload and stopVideoUpload runs instead.
               if (!TextUtils.isEmpty(((ChatMessage)MessageManager.getMessages().get(this.getAdapterPosition())).fileUrl) && ((ChatMessage)MessageManager.getMessages().get(this.getAdapterPosition())).fileUrl != null) {
                  MusicController.getInstance().cancelDownload((ChatMessage)MessageManager.getMessages().get(this.getAdapterPosition()), false);
                  return;
               }

               MsgServiceAdapter.stopVideoUpload(this.adapter, this);
               return;
            case 3:
               // Upload tag: the adapter resends the video for this holder.
               MsgServiceAdapter.resendVideo(this.adapter, this);
               break;
            default:
               return;
            }

            return;
         } catch (Exception e) {
            e.printStackTrace();
            return;
         }
      }
   }

   /**
    * Acts only when the progress view is not yet visible, so calling it again during a download
    * does not reset the progress to zero.
    */
   public void updateDownloadingView() {
      if (this.progress_view.getVisibility() != View.VISIBLE) {
         this.progress_view.setVisibility(View.VISIBLE);
         this.progress_view.setProgress(0.0F);
         this.btnControl.setImageResource(2131231358);
         this.btnControl.setVisibility(View.VISIBLE);
         this.control_frame.setTag("cancel");
      }

   }

   /**
    * The tag becomes cancel for every state, but only states 1 and 3 change the view: 1 shows the
    * progress view and 3 sets the progress to downloaded/total. For example, 250 downloaded of
    * 1000 gives 0.25. A total of 0 makes the float division give Infinity or NaN rather than
    * throw.
    */
   public void updateDownloading(int state, float downloaded, float total, @Nullable Integer speed) {
      this.control_frame.setTag("cancel");
      if (state != 1) {
         if (state == 3) {
            ProgressView progressView = this.progress_view;
            float progress = downloaded / total;
            progressView.setProgress(progress);
            // debug text that is built but never logged
            new StringBuilder("downloadId= ").append(MessageManager.getMessageAt(this.getLayoutPosition()).downloadId).append(" , speed= ")
                  .append(speed).append(" , progress= ").append(progress).append(" , holderId= ").append(this);
         }
      } else {
         this.progress_view.setVisibility(View.VISIBLE);
      }

   }

   public void updateNotDownloaded() {
      // Hides the progress view and sets the download tag, so the next tap takes the download
      // branch.
      this.progress_view.setVisibility(View.GONE);
      this.btnControl.setImageResource(2131231412);
      this.control_frame.setTag("download");
   }

   public void updateDownloaded() {
      // Drops this holder from the adapter's downloadingHolders before switching the control to
      // play.
      this.adapter.downloadingHolders.remove(this);
      this.progress_view.setVisibility(View.GONE);
      this.btnControl.setVisibility(View.VISIBLE);
      this.btnControl.setImageResource(2131231511);
      this.control_frame.setTag("play");
   }

   /**
    * Unlike updateDownloadingView, this shows the frame and applies the given progress on every
    * call.
    */
   public void updateUploadingView(float progress) {
      this.control_frame.setVisibility(View.VISIBLE);
      this.progress_view.setVisibility(View.VISIBLE);
      this.progress_view.setProgress(progress);
      this.btnControl.setImageResource(2131231358);
      this.control_frame.setTag("cancel");
   }

   public void updateNotUploaded() {
      // Leaves the control frame visible with the upload tag, so a tap goes to resendVideo; the
      // progress is reset to zero for the next attempt.
      this.progress_view.setVisibility(View.GONE);
      this.btnControl.setImageResource(2131231558);
      this.control_frame.setVisibility(View.VISIBLE);
      this.control_frame.setTag("upload");
      this.progress_view.setProgress(0.0F);
   }

   /**
    * Same rule as the text row: -1 keeps the like text, positive counts are formatted, and other
    * values clear it. For example, (3, 0) updates the seen count and empties the like text.
    */
   public void setViewLikeCount(int seenCount, int likeCount) {
      MsgServiceAdapter.setSeenCount(this.adapter, this.tv_seen, seenCount);
      if (likeCount != -1) {
         if (likeCount > 0) {
            this.tv_liked.setText(AppUtils.formatNumber(likeCount));
         } else {
            this.tv_liked.setText("");
         }
      }

   }

   public void setIsLiked(boolean liked) {
      // Toggles between the shared liked and unliked icons from CellIcons.
      if (liked) {
         this.iv_liked.setImageDrawable(CellIcons.likedIcon);
      } else {
         this.iv_liked.setImageDrawable(CellIcons.likeIcon);
      }

   }

   public void SetSeenDelivery2(int status) {
      // The status value goes to the adapter unchanged, and the adapter renders it into tv_seen.
      MsgServiceAdapter.setSeenDelivery(this.adapter, this.tv_seen, status);
   }

   public void setServerDeliveryDate(String date) {
      // The date string is shown as given, without formatting.
      this.mDate.setText(date);
   }
}
