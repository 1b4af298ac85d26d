/*
 * Draws one chat message as a list row: a balloon holding an optional sender name, forward header
 * and reply preview, a body built by a per-type builder or holder, an optional caption, and a
 * footer with time, view count, status and like. A date header, avatar and resend icon are placed
 * around the balloon. setup builds the balloon and footer from the open chat's flags and must come
 * before setMessage, which empties and refills the balloon on each bind. While attached, the cell
 * is registered with SmsApp.getImageLoader(), and its @Subscribe handlers match events by
 * downloadId, serverId or localId to redraw progress, playback, status and likes.
 */
package com.pelbenix.messenger.demo.Cell;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.media.SoundPool;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.v4.graphics.ColorUtils;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Base64;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.pelbenix.messenger.R;
import com.pelbenix.messenger.activity.ComposeFragment;
import com.pelbenix.messenger.app.SmsApp;
import com.pelbenix.messenger.demo.Cell.CustomView.BalloonLayout;
import com.pelbenix.messenger.demo.Cell.CustomView.CustomTextView;
import com.pelbenix.messenger.demo.Cell.CustomView.CustomeEmojiTextViewFixed;
import com.pelbenix.messenger.emoji_library.ui.EmojiTextViewFixed;
import com.rey.material.widget.ProgressView;

import java.io.File;
import java.util.ArrayList;
import java.util.Locale;

import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

import unnamed.ApiConfig;
import unnamed.ChatAdapter;
import unnamed.ChatroomManager;
import unnamed.ContactController;
import unnamed.MessageManager;
import unnamed.CellCallback;
import unnamed.CellGestureListener;
import unnamed.GestureTouchListener;
import unnamed.AudioCellHelper;
import unnamed.AvatarTitleRow;
import unnamed.AvatarUnparsedRow;
import unnamed.TitleSubtitleRow;
import unnamed.GifMessageBuilder;
import unnamed.ImageMessageBuilder;
import unnamed.LocationMessageBuilder;
import unnamed.StickerMessageBuilder;
import unnamed.TextMessageBuilder;
import unnamed.MsgTextHolder;
import unnamed.VideoMessageHolder;
import unnamed.AudioMessageHolder;
import unnamed.LayoutParamsFactory;
import unnamed.ServerIdEvent;
import unnamed.DownloadEvent;
import unnamed.MessageDeletedEvent;
import unnamed.MessageUpdateEvent2;
import unnamed.ChatEvent;
import unnamed.VoicePlayEvent;
import unnamed.MediaEvent;
import unnamed.MediaStateEvent;
import unnamed.PlaybackEvent;
import unnamed.PlayerProgressEvent;
import unnamed.MediaStopEvent;
import unnamed.EmptyEvent;
import unnamed.GroupActionEvent;
import unnamed.ReadEvent;
import unnamed.SendSoundEvent;
import unnamed.AvatarChangeEvent;
import unnamed.ContactNameEvent;
import unnamed.ReplyEvent;
import unnamed.UploadEvent;
import unnamed.LikeEvent;
import unnamed.LikeCountEvent;
import unnamed.GroupInfo2;
import unnamed.ViewHolderItem;
import unnamed.ChatMessage;
import unnamed.TaskThreads;
import unnamed.ThemeManager;
import unnamed.EventLogger;
import unnamed.MusicController;
import unnamed.MessageDatabase;
import unnamed.MessageFormatter;
import unnamed.AppUtils;
import unnamed.Preferences;
import unnamed.CellIcons;
import unnamed.EditMessageHelper;
import unnamed.ImageRequestBuilder;
import unnamed.HierarchyBuilder;
import unnamed.BlurPostprocessor;
import unnamed.AvatarDrawable;
import org.greenrobot.eventbus.Subscribe;

/**
 * Some views are created once and reused across binds (timeView, metaView, statusView, likeView,
 * dateDivider, avatarView, resendView). Others are made anew by each setMessage call: senderView,
 * forwardView, the reply views, mediaContainer and the action button. Several fields are second
 * names for one object, so a builder may reach the same view through either name.
 */
public class BaseCell extends FrameLayout {
    /**
     * Holder whose adapter position decides the date divider, the avatar grouping and the bubble
     * shape. positionOf dereferences it, so it has to be set before setMessage runs.
     */
    public RecyclerView.ViewHolder viewHolder;

    /**
     * Set only in setMessage's msgText case and not cleared when the cell is later bound to
     * another type; the same holds for the other four fields below.
     */
    public TextMessageBuilder textBuilder;
    public ImageMessageBuilder imageBuilder;
    public AudioMessageHolder voiceHolder;
    /**
     * Audio row helper for msgAudio. updatePlayerState, setupAudioPlayer and the
     * PlayerProgressEvent handler reach its progress and duration views.
     */
    public AudioCellHelper audioHelper;
    public AvatarTitleRow callHolder;


    /**
     * Created on first need in setMessage and then kept. It is removed and re-added on each bind,
     * and AvatarChangeEvent or a deleted-contact event reloads it only while it exists.
     */
    SimpleDraweeView avatarView;
    /** The avatar view under the name TopicSubscriber uses for a forward's profile subscription. */
    public SimpleDraweeView avatar;

    /**
     * Radius in pixels from an integer resource, read through the application context when the
     * cell is constructed. loadMedia and imageOptions round media corners with it.
     */
    public float cornerRadius = AppUtils.dp((float) SmsApp.appContext.getResources().getInteger(2131361797));

    /**
     * Vertical column that setMessage empties and refills on every bind. The date divider, avatar
     * and resend icon sit beside it in this FrameLayout, and the space for them is made through
     * this view's margins.
     */
    public BalloonLayout balloon;
    /**
     * Made anew by addMediaContainer for media types. addProgressButton places the action button
     * inside it, so it must exist first.
     */
    public FrameLayout mediaContainer;
    /** The balloon under the name the text and location builders use. */
    public BalloonLayout messageContainer;
    /** The balloon under the name the unsupported-message text holder (MsgTextHolder) uses. */
    public BalloonLayout textContainer;
    /*
     * Members under the names the BaseCell$N helpers give them: the callback, the open chat, the time view, the
     * action button, the reply and footer rows, the large ring, the audio row's seek bar and the status redraw.
     */
    CellCallback cellListener;
    /**
     * Copies of the open chat's id and group flag taken in setup; they keep the values of the chat
     * that was open at that moment.
     */
    long roomId;
    boolean isGroup;
    TextView dateView;
    FrameLayout actionButton;
    LinearLayout replyPanel;
    RelativeLayout footerLayout;
    /**
     * True for image-style action buttons; set together with isImageType in addProgressButton.
     */
    boolean largeProgress, useLargeLayout;
    /**
     * Seek bar of the audio row, copied in by setupAudioPlayer.
     */
    SeekBar audioPlayerView;
    /**
     * Routes StateUpdater.update to refreshStatus, so a status redraw can be requested through the
     * interface.
     */
    StateUpdater stateUpdater = this::refreshStatus;

    interface StateUpdater {
        void update();
    }
    /** The media container under the name the GIF and row builders use. */
    public FrameLayout contentLayout;
    /** Rounded-corner hierarchy that map images are loaded with. */
    public HierarchyBuilder imageOptions = new HierarchyBuilder().setCornerRadius(cornerRadius);

    /**
     * Ring inside the action button, made on demand. showDownloadButton and showRetry hide it and
     * drop the reference, so the next progress update builds a new one.
     */
    public ProgressView progressView;

    /**
     * Recreated on each bind that needs them and not cleared otherwise, so a reference can outlive
     * its removal from the balloon. The forward and reply insertions use balloon.indexOfChild,
     * which gives -1 for a view not in the balloon, so they fall back to index 0.
     */
    public CustomeEmojiTextViewFixed senderView, forwardView;
    /**
     * Like counter in the footer, created by addLikeView on the first updateIcon that finds a
     * callback. Until then setLikeIcon does nothing, and setLikeViewColor needs it to exist.
     */
    TextView likeView;

    /**
     * Reply preview row and its parts, rebuilt on each bind with a positive replyId and filled by
     * setReplyInfo.
     */
    LinearLayout replyContainer;
    private SimpleDraweeView replyImageView;
    private EmojiTextViewFixed replyTitleView, replyTextView;
    /**
     * Glyph inside the action button. setIcon swaps it and does nothing while it is null, as in
     * cells without a media button.
     */
    ImageView iconView;
    /**
     * Footer row, built once by ensureContentRow, with the time, view count and status views added
     * in setup. removeAllViews detaches it on each bind, and setMessage appends it back as the
     * balloon's last child.
     */
    RelativeLayout textRow;
    TextView timeView;

    /**
     * Shows the view count; it is empty when the count is 0 or less.
     */
    TextView metaView;
    /**
     * Shows MessageManager.getStateForMessage for the message state.
     */
    TextView statusView;
    /**
     * Resend icon placed outside the balloon on its right. It exists only while the message state
     * is -1 and is dropped again for any other state.
     */
    private ImageView resendView;
    /**
     * Caption under media, rebuilt on each bind that has a caption and removed otherwise.
     */
    private CustomTextView captionView;
    /**
     * The action button for media messages, null until addProgressButton runs. Its tag holds the
     * action a tap asks for, and the ring is added into it.
     */
    FrameLayout progressContainer;

    /**
     * Bound message, set first in setMessage. onDetachedFromWindow and the MAIN-thread handlers
     * read it with no null check, while most of the ASYNC handlers test it.
     */
    public ChatMessage message;
    public ChatAdapter adapter;
    /**
     * Date header above the balloon. updateDateDivider reuses it while it is shown and drops it
     * when hidden.
     */
    private TextView dateDivider;
    /**
     * The same callback as cellListener. Every tap handler checks it for null, and setSeenDelivery
     * and updateIconState draw nothing without it.
     */
    public CellCallback callback;
    private boolean showDateDivider;
    /**
     * Copied from the open chat in setup. groupRole 0, together with isAdmin and !isChannel,
     * selects the layout with avatars and sender names for incoming messages.
     */
    int groupRole;
    /**
     * isAdmin holds the chat's isGroup flag, not a role. isImageType is set by addProgressButton
     * and picks the button background and ring size.
     */
    boolean isAdmin, isChannel, isImageType;

    /**
     * deliveryServerLabel is the event-log tag used when filling audio info fails in the
     * SendSoundEvent handler.
     */
    final String deliveryServerLabel = "Delivery server";
    final String deliveryDeviceLabel = "Delivery device";
    final String seenDeviceLabel = "Seen device";

    /**
     * Stores the adapter only, and the adapter may be null. No views exist until setup runs, and
     * setMessage relies on the balloon, footer row and time view that setup builds.
     */
    public BaseCell(@NonNull Context context, ChatAdapter adapter) {
        super(context);
        this.adapter = adapter;
    }

    public TextView getTvLike() {
        return this.likeView;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        try {
            // A deleted message makes the whole adapter redraw and returns before registration, so
            // such a cell receives none of the events below.
            if ("deleted".equalsIgnoreCase(message.type)) {
                adapter.notifyDataSetChanged();
                return;
            }
            // Checked first because a cell can be attached again while still registered; the
            // matching unregister is in onDetachedFromWindow.
            if (!SmsApp.getImageLoader().isRegistered(BaseCell.this))
                SmsApp.getImageLoader().register(BaseCell.this);
            // Status and like icon are redrawn from the message's current fields whenever the cell
            // comes on screen.
            refreshStatus();
            updateIcon();

            new StringBuilder("id=").append(message.localId).append("   serverId=").append(message.serverId);

            // Media cells are tracked in adapter.holders and queued on the MusicController
            // task runner. A cell with a download in progress is also mapped by its downloadId so
            // the holder can be found from that id.
            if (ApiConfig.mediaTypes.contains(message.type) && viewHolder.itemView instanceof BaseCell) {
                if (message.isDownloading) {
                    SmsApp.getInstance().putViewHolder(message.downloadId, viewHolder);
                    adapter.holders.add(viewHolder);
                    MusicController.getInstance().taskRunner.enqueue(new ViewHolderItem(viewHolder, message));
                } else {
                    adapter.holders.add(viewHolder);
                    MusicController.getInstance().taskRunner.enqueue(new ViewHolderItem(viewHolder, message));
                }
            }
        } catch (Exception e) {
            // Any exception, including a null message or holder, is only printed. The steps after
            // the failing one are skipped for this attach.
            e.printStackTrace();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // Unregistered first, so no event handler runs on this cell while the rest of the teardown
        // reads its message.
        if (SmsApp.getImageLoader().isRegistered(this))
            SmsApp.getImageLoader().unregister(this);

        // The group is looked up from the message's own groupId, not from the open chat. The
        // message subscription is then updated and the message marked unsubscribed.
        GroupInfo2 group = ChatroomManager.getGroup(message.groupId);
        MessageManager.updateMessageSubscription(group, message);
        message.subscribed = false;
        new StringBuilder("onDetachedFromWindow unsubscribe serverId=").append(message.serverId);

        // In groups that are not channels, the sender's profile subscription, keyed by the item
        // view, is dropped.
        if (group.isGroup && !group.isChannel)
            ContactController.getInstance().unsubscribeProfile(message.messageSender.id, group, getViewHolder().itemView);

        // Only positive forward ids are unsubscribed. The deleted-contact handler negates
        // forwardUserId, so a forward from a removed contact is skipped here.
        if (message.forwardUserId > 0)
            ContactController.getInstance().unsubscribeProfile((int) message.forwardUserId, group, this.forwardView);

        try {
            // A position of -1, meaning the holder is no longer in the adapter, skips the media
            // cleanup. The message is read from MessageManager at that position rather than from
            // this.message.
            int position = positionOf(viewHolder);
            if (position >= 0 && ApiConfig.mediaTypes.contains(MessageManager.getMessageAt(position).type)
                    && viewHolder.itemView instanceof BaseCell) {
                adapter.holders.remove(viewHolder);
                if (TextUtils.isEmpty(MessageManager.getMessageAt(position).localUri) || !new File(MessageManager
                        .getMessageAt(position).localUri.replace("file://", "")).exists()) {
                    // Downloads whose id is in messageIds are left alone. Otherwise the player
                    // releases this cell's message, passing false as the second argument when the
                    // localId is in timestamps and true when it is not.
                    if (!SmsApp.getInstance().messageIds.contains(MessageManager.getMessageAt(position).downloadId)) {
                        MusicController.getInstance().releaseMessage(((BaseCell) viewHolder.itemView)
                                .message, SmsApp.getInstance().timestamps.contains(MessageManager
                                .getMessageAt(position).localId) ? false : true);
                    }
                }
            }
        } catch (Exception e) {
            // Failures are logged against MusicController, and super.onDetachedFromWindow still
            // runs afterwards.
            AppUtils.logError(MusicController.class, "onViewDetachedFromWindow - >");
        }
        super.onDetachedFromWindow();
    }

    /**
     * Must run before setMessage. A true showBalloon places the balloon on the right and aligns
     * the footer to the right edge, but channels always get the left-hand form. Returns this so
     * setMessage can be chained.
     */
    public final BaseCell setup(Boolean showBalloon, CellCallback callback) {
        this.callback = callback;
        this.cellListener = callback;

        new StringBuilder("CurrentGroupId=").append(ChatroomManager.getCurrentGroup().groupId);
        // All chat flags come from ChatroomManager's current group at this moment; isAdmin and
        // isGroup both take its isGroup value.
        isAdmin = ChatroomManager.getCurrentGroup().isGroup;
        isChannel = ChatroomManager.getCurrentGroup().isChannel;
        groupRole = ChatroomManager.getCurrentGroup().role;
        roomId = ChatroomManager.getCurrentGroup().groupId;
        isGroup = isAdmin;

        setLayoutParams(new LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
        setHapticFeedbackEnabled(true);
        // The balloon is built before the footer views, and ensureContentRow runs before the three
        // add calls because they add into textRow.
        createBalloon(showBalloon && !isChannel);
        ensureContentRow();

        addTimeView(showBalloon && !isChannel);
        addMetaView(showBalloon && !isChannel);
        addStatusView(showBalloon && !isChannel);


        // A double tap anywhere on the cell likes the message, except in channels.
        setOnTouchListener(new GestureTouchListener(getContext(), new CellGestureListener() {
            @Override
            public void onDoubleTap() {
                if (!isChannel && BaseCell.this.callback != null) {
                    BaseCell.this.callback.onLikeClick(BaseCell.this);
                }
            }
        }));
        return this;
    }

    /**
     * The flag puts the balloon on the right when true and on the left otherwise. The
     * BalloonLayout's second argument is true only for left balloons in a non-channel group with
     * role 0, the case where an avatar may sit beside it. The balloon is shared under three field
     * names.
     */
    private BaseCell createBalloon(Boolean showAvatar) {
        try {
            balloon = new BalloonLayout(getContext(), isAdmin && groupRole == 0 && !isChannel && !showAvatar);
            balloon.setOrientation(LinearLayout.VERTICAL);
            messageContainer = textContainer = balloon;
            balloon.setMinimumWidth(AppUtils.dp(160));
            balloon.setHapticFeedbackEnabled(true);
            // Elevation is available only from Lollipop on.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                balloon.setElevation(2);
            }


            if (showAvatar) {
                addView(balloon, LayoutParamsFactory.create(
                        FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT,
                        Gravity.RIGHT, 0, 3, 7, 3));
            } else {
                // A left balloon starts 49 in from the edge in avatar groups, leaving room for the
                // 45-wide avatar that setMessage places 5 in from the left; otherwise it starts 7
                // in.
                addView(balloon, LayoutParamsFactory.create(
                        FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT,
                        Gravity.LEFT, isAdmin && groupRole == 0 && !isChannel ? 49 : 7, 3, 0, 3));
            }

        } catch (Exception ex) {
            // An exception here is swallowed, and balloon keeps whatever value it had reached.
            ex.getMessage();
        }
        return this;
    }


    /**
     * Decides whether a day header sits above the balloon. It moves the balloon's top margin to 25
     * when the header shows and to 3 when it does not. The result is cached in message.showDate:
     * null means not yet computed, and once set the value is reused on later binds without
     * rechecking neighbours.
     */
    private BaseCell updateDateDivider() {
        // Removed first because the TextView is reused, and addView fails for a child that still
        // has a parent.
        removeView(dateDivider);
        int position = positionOf(viewHolder);
        showDateDivider = false;
        // The first item always shows its date.
        if (position == 0) {
            message.showDate = true;
            showDateDivider = true;
        } else {
            try {
                if (message.showDate == null) {
                    // skip items of view type 9 when looking for the previous message
                    for (int i = position - 1; i >= 0; i--) {
                        if (MessageManager.getMessageAt(i).viewType == 9)
                            continue;
                        else {
                            // The first earlier item not of view type 9 decides, and a different
                            // calendar day shows the header. For example, position 5 sent today,
                            // position 4 of view type 9 and position 3 sent yesterday give
                            // showDate true.
                            if (!AppUtils.isSameDay(message.sentTime, MessageManager.getMessageAt(i).sentTime)) {
                                message.showDate = true;
                                showDateDivider = true;
                            } else {
                                message.showDate = false;
                                showDateDivider = false;
                            }
                            break;
                        }
                    }
                    // If every earlier item is of view type 9, no comparison ran, so the header
                    // stays hidden.
                    if (message.showDate == null)
                        message.showDate = false;
                } else {
                    showDateDivider = message.showDate;
                }
            } catch (Exception e) {
                // A failure in the scan is logged, and showDateDivider keeps whatever value it had
                // reached.
                AppUtils.logException(new Exception("BaseCell->createDateDivider " + e.getMessage()));
            }
        }
        if (showDateDivider) {
            if (dateDivider == null) {
                dateDivider = new TextView(getContext());
                dateDivider.setBackgroundResource(2131230968);
                dateDivider.setPadding(AppUtils.dp(20), 0, AppUtils.dp(20), 0);
                dateDivider.setGravity(Gravity.CENTER);
                dateDivider.setTextColor(Color.WHITE);
                dateDivider.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13);
                dateDivider.setTypeface(SmsApp.regularFont);
            }

            addView(dateDivider, LayoutParamsFactory.create(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
                    Gravity.CENTER_HORIZONTAL));
            FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) balloon.getLayoutParams();
            // The balloon moves down to a top margin of 25 so the header fits above it.
            lp.topMargin = AppUtils.dp(25);
            dateDivider.setText(AppUtils.formatDate(message.sentTime));
        } else {
            // The hidden divider is discarded and rebuilt if a later bind needs it.
            if (dateDivider != null) {
                dateDivider.setVisibility(GONE);
            }
            removeView(dateDivider);
            dateDivider = null;
            FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) balloon.getLayoutParams();
            lp.topMargin = AppUtils.dp(3);
        }
        return this;
    }

    /**
     * Builds the footer row once; footerLayout is a second name for it.
     */
    private BaseCell ensureContentRow() {
        if (textRow == null) {
            textRow = new RelativeLayout(getContext());
            footerLayout = textRow;
            textRow.setGravity(Gravity.CENTER_VERTICAL);
        }
        return this;
    }

    /**
     * Adds the time view to the footer, at the right edge for right-hand rows and the left edge
     * otherwise. Its id is the anchor the view-count view is placed against.
     */
    private BaseCell addTimeView(boolean forMeObj) {

        if (timeView == null) {
            timeView = new TextView(getContext());
            dateView = timeView;
            timeView.setId(R.id.time_textview);
            timeView.setTextColor(ThemeManager.getColor("baseBalloonText"));
            timeView.setGravity(Gravity.CENTER);
            timeView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources()
                    .getDimension(2131165526));
            timeView.setTypeface(SmsApp.regularFont);
        }

        RelativeLayout.LayoutParams lp = LayoutParamsFactory.createRelative(16);
        lp.addRule(forMeObj ? RelativeLayout.ALIGN_PARENT_RIGHT : RelativeLayout.ALIGN_PARENT_LEFT);
        textRow.addView(timeView, lp);
        return this;
    }

    /**
     * Chains the view count beside the time. Right-hand rows read status, count, time from left to
     * right against the right edge; left-hand rows read time, count, status from the left edge.
     */
    private BaseCell addMetaView(boolean forMeObj) {

        if (metaView == null) {
            metaView = new TextView(getContext());
            metaView.setId(R.id.meta_textview);
            metaView.setTextColor(ThemeManager.getColor("baseBalloonText"));
            metaView.setGravity(Gravity.CENTER);
            metaView.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                    getResources().getDimension(2131165529));
            metaView.setCompoundDrawablePadding(AppUtils.dp(1));
            metaView.setTypeface(SmsApp.regularFont);
            metaView.setLayoutDirection(LAYOUT_DIRECTION_RTL);
            metaView.setTextDirection(TEXT_DIRECTION_RTL);
        }

        RelativeLayout.LayoutParams lp = LayoutParamsFactory.createRelative(
                forMeObj ? 0 : AppUtils.dp(2),
                forMeObj ? AppUtils.dp(2) : 0);
        // Anchored to the time view's id, so addTimeView must run first.
        lp.addRule(forMeObj ? RelativeLayout.LEFT_OF : RelativeLayout.RIGHT_OF, R.id.time_textview);

        textRow.addView(metaView, lp);
        return this;
    }

    /**
     * Same chain one step further out, anchored to the view count's id. Nothing anchors to this
     * view, so it needs no id.
     */
    private BaseCell addStatusView(boolean forMeObj) {

        if (statusView == null) {
            statusView = new TextView(getContext());
            statusView.setTextColor(ThemeManager.getColor("baseBalloonText"));
            statusView.setGravity(Gravity.CENTER);
            statusView.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                    getResources().getDimension(2131165529));
            statusView.setCompoundDrawablePadding(AppUtils.dp(1));
            statusView.setLayoutDirection(LAYOUT_DIRECTION_RTL);
            statusView.setTextDirection(TEXT_DIRECTION_RTL);
        }

        RelativeLayout.LayoutParams lp = LayoutParamsFactory.createRelative(
                forMeObj ? 0 : AppUtils.dp(3),
                forMeObj ? AppUtils.dp(3) : 0);
        lp.addRule(forMeObj ? RelativeLayout.LEFT_OF : RelativeLayout.RIGHT_OF, R.id.meta_textview);

        textRow.addView(statusView, lp);
        return this;
    }


    /**
     * Shows the resend icon for state -1 and sets the balloon's right margin to 25 to make room.
     * For any other state it removes the icon, resets the right margin to 6 and restores the top
     * margin from the date decision.
     */
    private BaseCell updateResendButton() {
        if (message.getState() == -1) {
            if (resendView == null) {
                resendView = new ImageView(getContext());
                resendView.setImageDrawable(CellIcons.resendDrawable);
            }
            try {
                // The icon is kept across binds, so it is added only when it is not already a
                // child.
                if (indexOfChild(resendView) == -1) {
                    // A top offset of 25 lines the icon up with a balloon pushed down by a date
                    // header; otherwise the offset is 3.
                    addView(resendView,
                            LayoutParamsFactory.create(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
                                    Gravity.RIGHT, 3, (message.showDate ? 25 : 3), 3, 0));
                }
            } catch (Exception e) {
                // The logged text records which of the icon, the message and showDate were null
                // when adding failed.
                AppUtils.logException(new Exception("BaseCell -> createResendButton " + (resendView == null ? "null == ivResend" : "null != ivResend")
                        + (message == null ? "null == messageObject" : "null != messageObject") + (message.showDate == null ? "null == sameDay" : "null != sameDay") + e.getMessage()));
            }
            FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) balloon.getLayoutParams();
            lp.rightMargin = AppUtils.dp(25);
            // Tapping resend asks the callback to upload again.
            resendView.setOnTouchListener(new GestureTouchListener(getContext(),
                    true, new CellGestureListener() {
                @Override
                public void onTap() {
                    CellCallback cellCallback = callback;
                    if (cellCallback != null)
                        cellCallback.onUploadClick(BaseCell.this);
                }
            }));
        } else {
            if (resendView != null) {
                resendView.setVisibility(GONE);
            }
            removeView(resendView);

            resendView = null;
            FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) balloon.getLayoutParams();
            // Position 0 always has a header. Otherwise the cached showDate picks 25 or 3, and a
            // null showDate leaves the margin as updateDateDivider set it.
            if (positionOf(viewHolder) == 0) {
                lp.topMargin = AppUtils.dp(25);
            } else if (message.showDate != null) {
                if (message.showDate)
                    lp.topMargin = AppUtils.dp(25);
                else
                    lp.topMargin = AppUtils.dp(3);
            }
            lp.rightMargin = AppUtils.dp(6);
        }
        return this;
    }

    /**
     * Rebinds the cell to a message and may be called again on the same cell, which is how several
     * event handlers refresh it. Order matters: the balloon is cleared, date and resend margins
     * are settled, avatar and header rows go in at the top, the body is built by type, the caption
     * is added, the footer is appended last, then selection and tag are applied.
     */
    public final BaseCell setMessage(ChatMessage messageObject) {

        this.message = messageObject;

        // The boolean passed to GestureTouchListener is true in selection mode, or outside groups
        // when the message is not forwarded. A bot's text in a service chat (BotCell) has no
        // chat adapter.
        balloon.setOnTouchListener(new GestureTouchListener(getContext(),
                adapter != null && adapter.config.selectionMode || (!isAdmin && TextUtils.isEmpty(this.message.forwardFrom)), new CellGestureListener() {
            @Override
            public void onTap() {
                if (callback != null) {
                    callback.onCellClick(BaseCell.this);
                }
            }

            @Override
            public void onLongTap() {
                if (callback != null) {
                    callback.onCellLongClick(BaseCell.this);
                }
            }
        }));
        // Everything in the balloon, the footer included, is dropped, so each bind starts from an
        // empty column.
        balloon.removeAllViews();
        // The balloon's tag carries the message type.
        balloon.setTag(this.message.type);
        updateDateDivider();
        updateResendButton();
        // The avatar is taken off here and put back below only when this bind shows it.
        removeView(avatarView);

        // Avatars and sender names appear only for incoming messages in non-channel groups with
        // role 0; every other case clears showAvatar.
        if (!isOutgoing() && isAdmin && !isChannel && groupRole == 0) {
            // In that case every message shows its sender name except stickers.
            this.message.showSenderName = !this.message.type.equalsIgnoreCase("msgSticker");

            // showAvatar is worked out once per message. It is shown at position 0, or when the
            // item above differs in viewType or sender. For example, two incoming messages in a
            // row from sender 7 give the second one no avatar.
            if (this.message.showAvatar == null) {
                int position = positionOf(viewHolder);
                if (position != 0) {
                    ChatMessage previousMessage = MessageManager.getMessageAt(position - 1);
                    this.message.showAvatar = (message.viewType != previousMessage.viewType || message.messageSender.id != previousMessage.messageSender.id);
                } else {
                    this.message.showAvatar = true;
                }

                // A missing avatar colour is derived from the sender id and stored on the message.
                if (TextUtils.isEmpty(this.message.avatarColor))
                    this.message.avatarColor = AppUtils.getColorHex(this.message.messageSender.id);
            }

            // Stickers always get the avatar, whatever showAvatar says.
            if (this.message.showAvatar || this.message.type.equals("msgSticker")) {
                if (avatarView == null) {
                    avatarView = new SimpleDraweeView(getContext());
                    avatar = avatarView;
                    avatarView.setId(R.id.iv_container_photo);
                }
                avatarView.setOnTouchListener(new GestureTouchListener(getContext(),
                        true, new CellGestureListener() {
                    @Override
                    public void onTap() {
                        if (callback != null) {
                            callback.onAvatarClick(BaseCell.this, avatarView);
                        }
                    }
                }));
                // Placed 45 by 45 at the bottom left, 5 in from the left edge; the balloon's left
                // margin from createBalloon leaves this space.
                addView(avatarView, LayoutParamsFactory.create(45, 45.0F, Gravity.BOTTOM | Gravity.LEFT,
                        5, 0, 0, 3));
                if (avatarView != null) {
                    loadAvatar(message.avatarColor);
                }
            } else if (avatarView != null) {
                removeView(avatarView);
            }

        } else {
            this.message.showAvatar = false;
            removeView(avatarView);
        }

        // A new name view goes at index 0. Its text colour is the avatar colour when that string
        // has more than one character, and a fixed resource colour otherwise.
        if (this.message.showSenderName) {
            senderView = new CustomeEmojiTextViewFixed(getContext(), this.message.mediaWidth);
            senderView.setTextDirection(SmsApp.isLtr ? TEXT_DIRECTION_LTR : TEXT_DIRECTION_RTL);
            senderView.setLayoutDirection(SmsApp.isLtr ? LAYOUT_DIRECTION_LTR : LAYOUT_DIRECTION_RTL);
            senderView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 10.5f);
            senderView.setSingleLine(true);
            senderView.setMaxLines(1);
            senderView.setEllipsize(TextUtils.TruncateAt.END);
            senderView.setIncludeFontPadding(false);
            senderView.setGravity(Gravity.CENTER_VERTICAL | (isOutgoing() ? Gravity.RIGHT : Gravity.LEFT));
            LinearLayout.LayoutParams llp = LayoutParamsFactory.createLinear(
                    LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
                    isOutgoing() ? Gravity.RIGHT : Gravity.LEFT, 4, 4, 4, 0);


            if (this.message.avatarColor != null && this.message.avatarColor.length() > 1) {
                senderView.setTextColor(Color.parseColor(this.message.avatarColor));
            } else {
                senderView.setTextColor(AppUtils.getColor(2131099843));
            }

            balloon.addView(senderView, 0, llp);
            senderView.setText(ContactController.getInstance().getDisplayName(this.message.messageSender.id));
        }


        // Forward header for non-sticker messages with a forwardFrom value. It is inserted right
        // after the sender name, or at 0 when that view is not in the balloon.
        if (!this.message.type.equalsIgnoreCase("msgSticker") && !TextUtils.isEmpty(this.message.forwardFrom)) {
            forwardView = new CustomeEmojiTextViewFixed(getContext(), this.message.mediaWidth);
            forwardView.setTextColor(ThemeManager.getColor("linkText"));
            forwardView.setLayoutDirection(LAYOUT_DIRECTION_RTL);
            forwardView.setTextDirection(TEXT_DIRECTION_RTL);
            forwardView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12f);
            forwardView.setIncludeFontPadding(true);
            forwardView.setSingleLine(true);
            forwardView.setMaxLines(1);
            forwardView.setGravity(Gravity.CENTER_VERTICAL | (isOutgoing() ? Gravity.RIGHT : Gravity.LEFT));
            forwardView.setEllipsize(TextUtils.TruncateAt.END);
            LinearLayout.LayoutParams llp = LayoutParamsFactory.createLinear(
                    LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
                    isOutgoing() ? Gravity.RIGHT : Gravity.LEFT, 4, 4, 4, 0);

            int index = balloon.indexOfChild(senderView) + 1;
            balloon.addView(forwardView, index, llp);

            // A forward id of 0 means the forward details are not filled yet, so they are filled
            // before the name is shown.
            if (this.message.forwardUserId == 0)
                AppUtils.ensureForwardInfo(this.message);

            forwardView.setText(getContext().getResources().getString(2131755828) + " "
                    + this.message.forwardName);
            // Tapping the header runs CellForwardHeaderGestureListener, but only when a callback
            // is set.
            forwardView.setOnTouchListener(new GestureTouchListener(getContext(),
                    true, new CellGestureListener() {
                @Override
                public void onTap() {
                    if (callback != null) {
                        new CellForwardHeaderGestureListener(BaseCell.this).onClick();
                    }
                }
            }));

        }

        // Reply preview for messages with a positive replyId: a 2-wide bar in the primary dark
        // colour, a 40-by-40 thumbnail, and a title over a one-line snippet.
        if (message.replyId > 0) {
            replyContainer = new LinearLayout(getContext());
            replyPanel = replyContainer;
            replyContainer.setId(R.id.ln_reply_info);
            replyContainer.setGravity(Gravity.CENTER_VERTICAL);
            replyContainer.setOrientation(LinearLayout.HORIZONTAL);
            View rightSideView = new View(getContext());
            rightSideView.setBackgroundColor(ThemeManager.getColor("primaryDarkColor"));
            replyContainer.addView(rightSideView, LayoutParamsFactory.createLinear(
                    2, 40, Gravity.LEFT, 8, 0, 0, 0));
            replyImageView = new SimpleDraweeView(getContext());
            replyContainer.addView(replyImageView, LayoutParamsFactory.createLinear(
                    40, 40, Gravity.LEFT, 8, 0, 0, 0));
            LinearLayout replyInfo = new LinearLayout(getContext());
            replyInfo.setGravity(Gravity.CENTER_VERTICAL);
            replyInfo.setOrientation(LinearLayout.VERTICAL);

            replyTitleView = new EmojiTextViewFixed(getContext());
            replyTitleView.setLines(1);
            replyTitleView.setMaxLines(1);
            replyTitleView.setTextColor(ThemeManager.getColor("defaultTitle"));
            replyTitleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            replyInfo.addView(replyTitleView, LayoutParamsFactory.createLinear(
                    LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
                    Gravity.LEFT, 5, 0, 8, 0));

            replyTextView = new EmojiTextViewFixed(getContext());
            replyTextView.setLines(1);
            replyTextView.setMaxLines(1);
            replyTextView.setTextColor(ThemeManager.getColor("defaultTitle"));
            replyTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
            replyTextView.setEllipsize(TextUtils.TruncateAt.END);
            replyInfo.addView(replyTextView, LayoutParamsFactory.createLinear(
                    LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
                    Gravity.LEFT, 5, 0, 8, 0));

            replyContainer.addView(replyInfo, LayoutParamsFactory.createLinear(
                    LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.LEFT));
            // Goes right after the sender name or at the top. It is inserted at the same index as
            // the forward header, which pushes that header below it. With a name, a forward header
            // and a reply, the order is name, reply, forward.
            int index = (senderView != null) ? balloon.indexOfChild(senderView) + 1 : 0;

            replyContainer.setOnTouchListener(new GestureTouchListener(getContext(),
                    true, new CellGestureListener() {
                @Override
                public void onTap() {
                    if (callback != null)
                        callback.onTextClick(BaseCell.this, replyContainer);
                }
            }));
            balloon.addView(replyContainer, index, LayoutParamsFactory.createLinear(
                    LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
                    Gravity.LEFT, 0, 8, 8, 0));

            final long messageId = message.replyId;
            final ChatMessage replyOwner = message;

            // Without a cached replyTo, the replied message is loaded from the open chat. The
            // result is stored on that message, so later binds skip the load.
            if (messageId > 0 && replyOwner.replyTo == null) {
                MessageManager.loadLatestMessages(ChatroomManager.getCurrentGroupId(),
                        messageId, true, new MessageManager.OnMessageLoadCallback() {
                    @Override
                    public void onLoadOver(ArrayList<ChatMessage> messages) {
                        if (messages != null && messages.size() > 0) {
                            replyOwner.replyTo = messages.get(0);
                        }
                        // The cell may have been rebound to another message before the load
                        // returns, so the preview is drawn only if it still shows the message that
                        // asked.
                        if (message == replyOwner)
                            setReplyInfo(replyOwner);
                    }
                });
            } else {
                setReplyInfo(replyOwner);
            }
        }

        // Hidden messages and stickers have no bubble; others get a side-specific bubble tinted by
        // the theme.
        if (message.isHidden || message.type.equalsIgnoreCase("msgSticker")) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                balloon.setBackground(null);
            } else {
                balloon.setBackgroundDrawable(null);
            }
        } else {
            if (isOutgoing()) {
                setBubbleRight();
            } else {
                setBubbleLeft();
            }
        }

        // Each type builds its body into the balloon. Media types first add the media container,
        // and those that show a download or upload state then add the action button inside it.
        switch (this.message.type) {
            case "msgText":
                this.textBuilder = new TextMessageBuilder(this);
                this.textBuilder.bind();
                break;
            case "msgImage":
                addMediaContainer(true);
                imageBuilder = new ImageMessageBuilder(this);
                if (!imageBuilder.cell.message.isDownloaded)
                    AppUtils.prepareMessage(imageBuilder.cell.message);
                imageBuilder.bind();
                imageBuilder.postBind();
                // An image keeps its action button only while it is not downloaded, is
                // downloading, or has failed; a downloaded image has no button over the picture.
                if (!this.message.isDownloaded || this.message.isDownloading || message.getState() == -1) {
                    addProgressButton(true);
                }
                break;

            case "msgVideo":
                addMediaContainer(true);
                new VideoMessageHolder(this).showVideo();
                // Video and GIF cells always get the action button, whatever their download state.
                addProgressButton(true);
                break;
            case "msgGif":
                addMediaContainer(true);
                GifMessageBuilder gb = new GifMessageBuilder(this);
                gb.bind();
                addProgressButton(true);
                break;

            // The location builder adds its own views; no media container or action button is made
            // here.
            case "msgLocation":
                LocationMessageBuilder locationMessageBuilder = new LocationMessageBuilder(this);
                locationMessageBuilder.bind();
                break;

            case "msgFile":
                addMediaContainer(false);
                TitleSubtitleRow fileRow = new TitleSubtitleRow(this);
                if (!fileRow.cell.message.isDownloaded)
                    AppUtils.prepareMessage(fileRow.cell.message);

                fileRow.bind();
                try {
                    // The subtitle is the formatted size, four no-break spaces, then the
                    // extension. The name is upper-cased before getFileExtension, which
                    // lower-cases its result, so "Report.Pdf" gives "pdf". A missing filesize or
                    // filename throws and is logged, leaving both title and subtitle as bind set
                    // them.
                    if (fileRow.cell.message.metadata != null) {
                        JSONObject jsonObj = new JSONObject(fileRow.cell.message.metadata);
                        fileRow.subtitleView.setText(AppUtils.formatFileSize(Long.parseLong(jsonObj.getString("filesize"))) +
                                "\u00A0\u00A0\u00A0\u00A0" + getFileExtension(jsonObj.getString("filename").toUpperCase()));
                        fileRow.titleView.setText(jsonObj.has("filename") ? jsonObj.getString("filename") : "");

                    }
                } catch (Exception e) {
                    EventLogger.logEvent("msgFileCell", "FillMsgFile exception=" + e.getMessage());
                }
                addProgressButton(false);
                break;

            case "msgAudio":
                addMediaContainer(false);
                audioHelper = new AudioCellHelper(this);
                // Audio uses the parsed flag, not isDownloaded, to decide whether to prepare the
                // message.
                if (!audioHelper.cell.message.parsed)
                    AppUtils.prepareMessage(audioHelper.cell.message);

                audioHelper.bind();
                audioHelper.bindTitle();
                audioHelper.bindWave();
                addProgressButton(false);
                // updatePlayerState then matches the row to the player if this message is the one
                // loaded.
                updatePlayerState();
                break;
            case "msgVoice":
                addMediaContainer(false);
                voiceHolder = new AudioMessageHolder(this);
                if (!voiceHolder.cell.message.isDownloaded)
                    AppUtils.prepareMessage(voiceHolder.cell.message);

                voiceHolder.addViews();

                try {
                    if (this.voiceHolder.cell.message.metadata != null) {
                        JSONObject jsonObject = new JSONObject(this.voiceHolder.cell.message.metadata);
                        // The duration in metadata is multiplied by 1000, so 12 becomes 12000 for
                        // formatDuration and the wave progress math.
                        voiceHolder.cell.message.mediaDuration = jsonObject.getLong("duration") * 1000;
                        voiceHolder.titleView.setText(AppUtils.formatDuration(voiceHolder.cell.message.mediaDuration));
                        try {
                            // Wave data comes from the message if it already has bytes. Otherwise,
                            // with no wavebytes in metadata, a WaveTask on the global thread
                            // builds it, but only for a downloaded file. Failing both, the Base64
                            // value in metadata is decoded onto the message and applied.
                            if (voiceHolder.cell.message.waveBytes != null && voiceHolder.cell.message.waveBytes.length != 0) {
                                new StringBuilder("msgId=").append(voiceHolder.cell.message.localId)
                                        .append("   (3)=").append(new String(voiceHolder.cell.message.waveBytes));
                                voiceHolder.applyWaveData();
                            } else if (!jsonObject.has("wavebytes") || jsonObject.isNull("wavebytes")) {
                                if ((voiceHolder.cell.message.waveBytes == null
                                        || voiceHolder.cell.message.waveBytes.length == 0)
                                        && voiceHolder.cell.message.isDownloaded) {
                                    TaskThreads.globalThread.postDelayed(new unnamed.WaveTask(voiceHolder), 0L);
                                }
                            } else {
                                voiceHolder.cell.message.waveBytes = Base64.decode(jsonObject.getString("wavebytes"), Base64.NO_WRAP);
                                voiceHolder.applyWaveData();
                                new StringBuilder("msgId=").append(voiceHolder.cell.message.localId)
                                        .append("(1)=").append(voiceHolder.cell.message.waveBytes.length);

                            }
                        } catch (Exception ex) {
                            // Errors in the wave step are logged apart from metadata errors, so a
                            // bad wave still leaves the duration shown.
                            EventLogger.logEvent("msgVoiceCell", "waveBytes Exception=" + ex.getMessage());
                        }
                    }
                } catch (Exception ex) {
                    EventLogger.logEvent("msgVoiceCell", "metadata Exception=" + ex.getMessage());
                }

                addProgressButton(false);
                updatePlayerState();
                break;
            case "msgContact":
                addMediaContainer(false);
                // Name, initials avatar and phone are all parsed from metadata; the first missing
                // key stops the rest and is logged.
                AvatarUnparsedRow contactRow = new AvatarUnparsedRow(this);
                contactRow.bind();
                try {
                    contactRow.titleView.setText(new JSONObject(contactRow.cell.message.metadata).getString("name"));
                    AvatarDrawable avatarDrawable = AvatarDrawable.builder().beginConfig().useFont(SmsApp.mediumFont).endConfig()
                            .build(AppUtils.getInitials(new JSONObject(contactRow.cell.message.metadata).getString("name")),
                                    AppUtils.getColor(2131099907));
                    contactRow.avatarView.setImageDrawable(avatarDrawable);
                    contactRow.subtitleView.setText(new JSONObject(contactRow.cell.message.metadata).getString("phone"));
                } catch (Exception e) {
                    EventLogger.logEvent("msgContactCell", "metadata exception=" + e.getMessage());
                }
                break;
            case "msgCall":
                // Call records get state 7 and a zero duration before parsing, so a call with no
                // duration in metadata shows no subtitle.
                this.message.setState(7);
                this.message.mediaDuration = 0L;
                addMediaContainer(false);
                this.callHolder = new AvatarTitleRow(this);
                AvatarTitleRow callRow = this.callHolder;
                try {
                    if (callRow.cell.message.metadata != null) {
                        JSONObject jsonObj = new JSONObject(callRow.cell.message.metadata);
                        // The metadata duration is multiplied by 1000, so 65 becomes 65000.
                        if (jsonObj.has("duration")) {
                            callRow.cell.message.mediaDuration = (long) (jsonObj.getInt("duration") * 1000);
                        }

                        // Status done, miss and decline map to 1, 2 and 3, and any other value
                        // maps to 1. With no status key, callStatus keeps its earlier value.
                        if (jsonObj.has("status")) {
                            switch (jsonObj.getString("status")) {
                                case "done":
                                    callRow.cell.message.callStatus = 1;
                                    break;
                                case "miss":
                                    callRow.cell.message.callStatus = 2;
                                    break;
                                case "decline":
                                    callRow.cell.message.callStatus = 3;
                                    break;
                                default:
                                    callRow.cell.message.callStatus = 1;
                                    break;
                            }
                        }


                        // Type voice gives 1 and video gives 2, compared without case; other
                        // values leave callType unchanged.
                        if (jsonObj.has("type")) {
                            if ("voice".equalsIgnoreCase(jsonObj.getString("type"))) {
                                callRow.cell.message.callType = 1;
                            } else if ("video".equalsIgnoreCase(jsonObj.getString("type"))) {
                                callRow.cell.message.callType = 2;
                            }
                        }
                    }
                } catch (Exception jse) {
                    jse.printStackTrace();
                }

                callRow.bind();

                // A callStatus outside 1 to 3 leaves the title as bind set it.
                switch (callRow.cell.message.callStatus) {
                    case 1:
                        callRow.titleView.setText(SmsApp.appContext.getString(2131755411));
                        break;
                    case 2:
                        callRow.titleView.setText(SmsApp.appContext.getString(2131756165));
                        break;
                    case 3:
                        callRow.titleView.setText(SmsApp.appContext.getString(2131755568));
                        break;
                }


                // For view type 1, a missed call (status 2) gets one image and other statuses get
                // another; any other view type gets a third image.
                callRow.avatarView.setImageResource(callRow.cell.message.viewType == 1 ? callRow.cell.message.callStatus == 2 ? 2131230898 : 2131230896 : 2131230900);

                // The subtitle is set only when the parsed duration is positive.
                if (callRow.cell.message.mediaDuration > 0) {
                    callRow.subtitleView.setText(String.format(Locale.US, SmsApp.appContext.getString(2131755412), AppUtils.formatDuration(callRow.cell.message.mediaDuration)));
                }
                break;
            case "msgSticker":
                setVisibility(VISIBLE);
                StickerMessageBuilder stickerMessageBuilder = new StickerMessageBuilder(this);
                stickerMessageBuilder.bind();
                break;
            // Unknown types show a fixed notice and the ApiConfig.unknownMessage text through
            // MsgTextHolder.
            default:
                MsgTextHolder unsupportedHolder = new MsgTextHolder(this);
                unsupportedHolder.addBalloonText();
                unsupportedHolder.balloonText.setText(unsupportedHolder.cell.getContext().getString(2131756717));
                unsupportedHolder.addLinkText();
                unsupportedHolder.linkText.setText(ApiConfig.unknownMessage);
                break;
        }

        // Captions are drawn here for every type except msgText, after the message is prepared.
        if (!TextUtils.isEmpty(this.message.caption) && !"msgText".equals(this.message.type)) {

            AppUtils.prepareMessage(message);

            captionView = new CustomTextView(getContext(), this.message.mediaWidth);
            captionView.setTextColor(ThemeManager.getColor(isOutgoing() ? "rightBalloonText" : "leftBalloonText"));
            captionView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, SmsApp.messageTextSize);
            captionView.setSingleLine(false);
            captionView.setTextDirection(SmsApp.isLtr ? TEXT_DIRECTION_LTR : TEXT_DIRECTION_RTL);
            captionView.setLayoutDirection(SmsApp.isLtr ? LAYOUT_DIRECTION_LTR : LAYOUT_DIRECTION_RTL);
            captionView.setPadding(AppUtils.dp(3), AppUtils.dp(3), AppUtils.dp(3), AppUtils.dp(3));

            // balloon.removeAllViews detached textRow at the start of this call, so the caption
            // goes before the footer only if a builder added the footer back. Otherwise the
            // caption is appended and the footer follows it below.
            if (balloon.indexOfChild(textRow) >= 0) {
                balloon.addView(captionView, balloon.indexOfChild(textRow), LayoutParamsFactory.createLinear(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT,
                        Gravity.CENTER, 0, 5, 4, 0));
            } else {
                new StringBuilder("width=").append(this.message.mediaWidth);
                balloon.addView(captionView, LayoutParamsFactory.createLinear(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT,
                        Gravity.CENTER, 0, 5, 0, 0));
            }

            captionView.setText(this.message.caption);
        } else {
            if (captionView != null) {
                captionView.setVisibility(GONE);
            }
            balloon.removeView(captionView);
            captionView = null;
        }

        // The time text is taken from the message on each bind.
        timeView.setText(this.message.getTimeText());

        refreshStatus();
        updateIcon();
        // The footer is appended last, full width and 16 tall, under everything the type builders
        // added.
        balloon.addView(textRow, balloon.getChildCount(), LayoutParamsFactory.createLinear(
                LayoutParams.MATCH_PARENT, 16, 4.0F, 2.0F, 4.0F, 0.0F));

        // Incoming contact cards get a thin divider and a save button under the footer. A tap
        // calls onContactClick, and any exception from it is logged.
        if (message.type.equals("msgContact") && !isOutgoing()) {
            View divider = new View(getContext());
            divider.setBackgroundColor(Color.parseColor("#22000000"));
            balloon.addView(divider, LayoutParamsFactory.create(LayoutParams.MATCH_PARENT, 1.0F,
                    Gravity.CENTER, 2.0F, 0.0F, 2.0F, 0.0F));
            TextView saveContact = new TextView(getContext());
            saveContact.setGravity(Gravity.CENTER);
            saveContact.setTextColor(ThemeManager.getColor("defaultTitle"));
            saveContact.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 11);
            saveContact.setText(getContext().getResources().getString(2131755309));
            saveContact.setTypeface(SmsApp.mediumFont);
            balloon.addView(saveContact, LayoutParamsFactory.createLinear(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT,
                    Gravity.CENTER, 0, 3, 0, 3));
            saveContact.setOnTouchListener(new GestureTouchListener(getContext(), true, new CellGestureListener() {
                @Override
                public void onTap() {
                    try {
                        if (callback != null)
                            callback.onContactClick(BaseCell.this);
                    } catch (Exception e) {
                        EventLogger.logEvent("msgContact", "saveContact: " + e.getMessage());
                    }
                }
            }));
        }

        // The selection tint follows message.selected on every bind.
        updateSelection();

        // The cell's tag is the server id as a Long.
        setTag((long) this.message.serverId);

        return this;
    }

    /**
     * Passes the message's own state and count, so the comparison in setSeenDelivery sees equal
     * values and the redraw is posted.
     */
    public final BaseCell refreshStatus() {
        setSeenDelivery(this.message.getState(), this.message.viewCount);
        return this;
    }

    /**
     * Redraws the status text and view count unless both the stored state and the stored count are
     * above the given values. For example, with stored state 3 and count 10, a call with (2, 5)
     * draws nothing, while (2, 12) draws the status for 2 and a count of 12.
     */
    private BaseCell setSeenDelivery(final int state, final int viewCount) {
        new StringBuilder("SetSeenDelivery()  Id=").append(message.localId).append("  __ viewCount=").append(viewCount);
        AppUtils.logError();
        new StringBuilder("serverId=").append(message.serverId).append("  -  (messageObject.state)=").append(message.getState()).append("  -  state=").append(state);
        EventLogger.logEvent("SetSeenDelivery", "serverId=" + message.serverId + "  -  (messageObject.viewCount)=" + message.viewCount + "  -  viewCount=" + viewCount);
        if (message.getState() <= state || message.viewCount <= viewCount) {
            // Posted to the UI thread so the ASYNC event handlers can call it; nothing is drawn
            // without a callback.
            AppUtils.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (callback != null) {
                        statusView.setText(MessageManager.getStateForMessage(state));
                        metaView.setText(viewCount > 0 ? String.valueOf(viewCount) : "");
                    }
                }
            });
        }

        return this;

    }

    /**
     * The like state drives the footer's like view; message.liked is 1 when liked, as the
     * LikeEvent handler stores it.
     */
    private BaseCell updateIcon() {
        updateIconState(this.message.iconState, message.liked);
        return this;
    }

    private BaseCell updateIconState(int type, final int likes) {
        // On the UI thread, and only with a callback, the like view is removed and re-added on the
        // left for outgoing rows and the right for incoming ones, then its icon is set.
        AppUtils.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (null != callback) {
                    addLikeView(isOutgoing());
                    setLikeIcon(likes == 1);
                }
            }
        });
        return this;
    }


    final void setLiked(boolean like) {
        setLikeIcon(like);
    }

    /** The like count's colour follows the balloon's side. */
    final void setLikeViewColor(boolean outgoing) {
        likeView.setTextColor(ThemeManager.getColor(outgoing ? "rightBalloonText" : "leftBalloonText"));
    }

    final void refreshLayout() {
        requestLayout();
    }

    /** The progress ring in the action button, as setDownloadProgress adds it. */
    final void createProgressView() {
        progressView = new ProgressView(getContext());
        // The ring is 60 for image buttons and 46 for file buttons, the same sizes
        // setDownloadProgress uses.
        progressContainer.addView(progressView, isImageType
                ? LayoutParamsFactory.create(60, 60, Gravity.CENTER)
                : LayoutParamsFactory.create(46, 46, Gravity.CENTER));
    }

    /** The player's state for this cell's audio message, with the audio row's seek bar. */
    final void setupAudioPlayer(ChatMessage msg) {
        // Takes the audio row's seek bar into audioPlayerView when an audio helper exists, then
        // syncs the play state with the player.
        if (audioHelper != null) {
            audioPlayerView = audioHelper.progressView;
        }
        updatePlayerState();
    }

    /**
     * The liked and not-liked icons sit at the start side for outgoing rows and the end side for
     * incoming ones. A missing like view makes this a no-op, and errors are logged.
     */
    public final BaseCell setLikeIcon(boolean like) {
        try {
            if (likeView != null) {
                if (like) {
                    likeView.setCompoundDrawablesRelativeWithIntrinsicBounds(isOutgoing() ? CellIcons.likedIcon : null, null, isOutgoing() ? null : CellIcons.likedIcon, null);
                } else {
                    likeView.setCompoundDrawablesRelativeWithIntrinsicBounds(isOutgoing() ? CellIcons.likeIcon : null, null, isOutgoing() ? null : CellIcons.likeIcon, null);
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            AppUtils.logException(ex);
        }
        return this;
    }


    /**
     * The incoming bubble shape depends on showAvatar, which setMessage has set or computed before
     * calling this, so it is not null there. The theme colour is multiplied over the drawable.
     */
    public void setBubbleLeft() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            balloon.setBackground(AppUtils.getDrawable(message.showAvatar ? 2131230914 : 2131230915));
        } else {
            balloon.setBackgroundDrawable(AppUtils.getDrawable(message.showAvatar ? 2131230914 : 2131230915));
        }
        balloon.getBackground().setColorFilter(ThemeManager.getColor("leftBalloon"), PorterDuff.Mode.MULTIPLY);
    }


    /**
     * The outgoing bubble shape depends on the item above. One drawable is used when that item has
     * view type 1, or when this is the first item or has no position; another is used otherwise.
     */
    public void setBubbleRight() {
        int index = positionOf(viewHolder);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            balloon.setBackground(index > 0 ? AppUtils.getDrawable(MessageManager.getMessageAt(index - 1).viewType == 1 ? 2131230916 : 2131230917) : AppUtils.getDrawable(2131230916));
        } else {
            balloon.setBackgroundDrawable(index > 0 ? AppUtils.getDrawable(MessageManager.getMessageAt(index - 1).viewType == 1 ? 2131230916 : 2131230917) : AppUtils.getDrawable(2131230916));
        }
        balloon.getBackground().setColorFilter(ThemeManager.getColor("rightBalloon"), PorterDuff.Mode.MULTIPLY);
    }

    /**
     * Channels count every message as incoming; elsewhere view type 2 is outgoing.
     */
    public final boolean isOutgoing() {
        if (isChannel)
            return false;
        else
            return this.message.viewType == 2;
    }

    /**
     * Fills the reply preview from msg.replyTo. The title is the channel's name in channels, and
     * the replied sender's display name elsewhere.
     */
    final void setReplyInfo(ChatMessage msg) {
        if (msg != null && msg.replyTo != null && msg.replyTo.serverId > 0) {
            if (isChannel)
                replyTitleView.setText(ChatroomManager.getCurrentGroup().title);
            else
                replyTitleView.setText(ContactController.getInstance().getDisplayName(msg.replyTo.messageSender.id));

            // view type 3 is a group action message
            if (3 == msg.replyTo.viewType) {
                // Service text is formatted once and cached on the replied message.
                if (TextUtils.isEmpty(msg.replyTo.formattedText)) {
                    msg.replyTo.formattedText = new MessageFormatter().formatServiceMessage(ChatroomManager.getCurrentGroup(), msg.replyTo, Color.parseColor("#7f000000"));
                }
                replyTextView.setText(msg.replyTo.formattedText);
                replyImageView.setVisibility(GONE);
            } else {
                // The type string is first mapped to a code, then the code to a label; -1 from an
                // unknown type falls to the default label.
                int replyTextMessageType = -1;
                switch (msg.replyTo.type) {
                    case "msgImage":
                        replyTextMessageType = 1;
                        break;
                    case "msgVideo":
                        replyTextMessageType = 2;
                        break;
                    case "msgVoice":
                        replyTextMessageType = 3;
                        break;
                    case "msgAudio":
                        replyTextMessageType = 4;
                        break;
                    case "msgContact":
                        replyTextMessageType = 5;
                        break;
                    case "msgLocation":
                        replyTextMessageType = 6;
                        break;
                    case "msgFile":
                        replyTextMessageType = 7;
                        break;
                    case "msgSticker":
                        replyTextMessageType = 8;
                        break;
                    case "msgGif":
                        replyTextMessageType = 9;
                        break;
                    case "msgText":
                        replyTextMessageType = 0;
                        break;
                    case "msgCall":
                        replyTextMessageType = 11;
                        break;
                    case "deleted":
                        replyTextMessageType = 10;
                        break;
                }
                switch (replyTextMessageType) {
                    case 0:
                        // For text replies, the snippet is the replied message's metadata.
                        replyTextView.setText(msg.replyTo.metadata);
                        replyImageView.setVisibility(GONE);
                        break;
                    // Only image and video replies show the thumbnail, loaded at 40 by 40 from
                    // thumbnailUrl.
                    case 1:
                        replyTextView.setText(getContext().getString(2131755082));
                        replyImageView.setVisibility(VISIBLE);
                        loadImage(replyImageView, msg.replyTo.thumbnailUrl);
                        break;
                    case 2:
                        replyTextView.setText(getContext().getString(2131755225));
                        replyImageView.setVisibility(VISIBLE);
                        loadImage(replyImageView, msg.replyTo.thumbnailUrl);
                        break;
                    case 3:
                        replyTextView.setText(getContext().getString(2131755226));
                        replyImageView.setVisibility(GONE);
                        break;
                    case 4:
                        replyTextView.setText(getContext().getString(2131755008));
                        replyImageView.setVisibility(GONE);
                        break;
                    case 5:
                        replyTextView.setText(getContext().getString(2131755026));
                        replyImageView.setVisibility(GONE);
                        break;
                    case 6:
                        replyTextView.setText(getContext().getString(2131755090));
                        replyImageView.setVisibility(GONE);
                        break;
                    case 7:
                        replyTextView.setText(getContext().getString(2131755061));
                        replyImageView.setVisibility(GONE);
                        break;
                    case 8:
                        replyTextView.setText(getContext().getString(2131755157));
                        replyImageView.setVisibility(GONE);
                        break;
                    case 9:
                        replyTextView.setText(getContext().getString(2131755072));
                        replyImageView.setVisibility(GONE);
                        break;
                    case 10:
                        replyTextView.setText(getContext().getString(2131755616));
                        replyImageView.setVisibility(GONE);
                        break;

                    case 11:
                        replyTextView.setText(getContext().getString(2131755411));
                        replyImageView.setVisibility(GONE);
                        break;
                    default:
                        replyTextView.setText(SmsApp.appContext.getString(2131756718));
                        replyImageView.setVisibility(GONE);
                        break;
                }

            }
        } else {
            // A missing reply, or one without a positive server id, removes the whole preview;
            // this includes an asynchronous load that found nothing.
            balloon.removeView(replyContainer);
        }
    }

    /**
     * Loads the sender's avatar as a circle. The initials placeholder is coloured by the given hex
     * string when it has more than one character, and by the theme's primary colour otherwise.
     */
    private void loadAvatar(String color) {
        AvatarDrawable avatarDrawable;
        if (color.length() > 1) {
            avatarDrawable = AvatarDrawable.builder().build(AppUtils.getInitials(ContactController.getInstance().getDisplayName(message.messageSender.id)),
                    Color.parseColor(color));
        } else {
            avatarDrawable = AvatarDrawable.builder().build(AppUtils.getInitials(ContactController.getInstance().getDisplayName(message.messageSender.id)),
                    ThemeManager.getColor("primaryColor"));
        }

        ImageRequestBuilder imgRequestBuilder = new ImageRequestBuilder()
                .setUri(ContactController.getInstance().getAvatarUri(this.message.messageSender.id));
        HierarchyBuilder hierarchyBuilder = new HierarchyBuilder();
        hierarchyBuilder.setPlaceholderImage(avatarDrawable);
        imgRequestBuilder.setHierarchy(hierarchyBuilder.setCircular()).into(avatarView);
    }

    /**
     * Small thumbnail loader for the reply preview: empty URIs are skipped and errors are logged.
     */
    private static void loadImage(SimpleDraweeView iv, String uri) {
        try {
            if (!TextUtils.isEmpty(uri))
                new ImageRequestBuilder().setUri(uri)
                        .setResizeOptions(AppUtils.dp(40), AppUtils.dp(40))
                        .into(iv);
        } catch (Exception e) {
            AppUtils.logException(e);
        }
    }

    /**
     * Loads the message image into iv in one of three ways. With a local file on disk, it loads
     * that file at mediaWidth by mediaHeight with rounded corners. With a localUri whose file is
     * gone, it clears localUri, clears the cached database row and shows the blurred thumbnail.
     * With no localUri, it shows the blurred thumbnail, or nothing when there is none.
     */
    public final void loadMedia(SimpleDraweeView iv) {
        try {
            AppUtils.logError();
            // The message is prepared before its fields are read.
            AppUtils.prepareMessage(this.message);
            String uri = this.message.localUri;

            if (!TextUtils.isEmpty(uri)) {
                if (new File(uri.replace("file://", "")).exists()) {
                    new ImageRequestBuilder().setUri(uri)
                            .setCallerContext(message.thumbnailUrl != null ?
                                    message.thumbnailUrl : "")
                            .setHierarchy(new HierarchyBuilder().setCornerRadius(cornerRadius))
                            .setResizeOptions(this.message.mediaWidth, this.message.mediaHeight)
                            .into(iv);
                } else {
                    // The stale path is cleared on the message and its cached row, so later binds
                    // go straight to the no-localUri branch.
                    this.message.localUri = null;
                    MessageDatabase.clearCachedMessage(message.localId);
                    ImageRequestBuilder imgRequestBuilder = new ImageRequestBuilder().setUri(this.message.thumbnailUrl != null ?
                                    this.message.thumbnailUrl : "")
                            .setHierarchy(new HierarchyBuilder().setCornerRadius(cornerRadius))
                            .setResizeOptions(this.message.mediaWidth, this.message.mediaHeight)
                            .setCallerContext(message.thumbnailUrl != null ?
                                    message.thumbnailUrl : "");
                    imgRequestBuilder.postprocessor = new BlurPostprocessor(4, 1, 2);
                    imgRequestBuilder.into(iv);
                }
            } else {
                if (!TextUtils.isEmpty(this.message.thumbnailUrl)) {
                    ImageRequestBuilder imgRequestBuilder = new ImageRequestBuilder().setUri(this.message.thumbnailUrl)
                            .setHierarchy(new HierarchyBuilder().setCornerRadius(cornerRadius))
                            .setResizeOptions(this.message.mediaWidth, this.message.mediaHeight)
                            .setCallerContext(this.message.thumbnailUrl);
                    imgRequestBuilder.postprocessor = new BlurPostprocessor(4, 1, 2);
                    imgRequestBuilder.into(iv);
                }
            }
        } catch (Exception e) {
            AppUtils.logException(e);
        }
    }

    /** The image and GIF builders' thumbnail, and the video's (setThumb): as loadMedia. */
    public final void loadThumbnail(SimpleDraweeView iv) {
        loadMedia(iv);
    }

    public final void setThumb(SimpleDraweeView iv) {
        loadMedia(iv);
    }

    /** An animated sticker, which plays as soon as it is loaded. */
    public static void loadAnimatedSticker(SimpleDraweeView iv, String uri) {
        iv.setController(com.facebook.drawee.backends.pipeline.Fresco.newDraweeControllerBuilder()
                .setUri(uri).setAutoPlayAnimations(true).setOldController(iv.getController()).build());
    }

    /**
     * Plain image load with retry enabled.
     */
    public static void loadUri(SimpleDraweeView iv, String uri) {
        new ImageRequestBuilder().setUri(uri).enableRetry().into(iv);
    }

    /**
     * Takes the extension from a file name or URL: cut at the first '?', take what follows the
     * last '.', then cut at '%' or '/'. For example, "A.MP3%20X?Y=1" gives "mp3". A name with no
     * dot, or any error, gives a fixed resource string.
     */
    private String getFileExtension(String fileName) {
        try {
            if (fileName.indexOf("?") >= 0) {
                fileName = fileName.substring(0, fileName.indexOf("?"));
            }
            if (fileName.lastIndexOf(".") == -1) {
                return getResources().getString(2131756716);
            } else {
                String ext = fileName.substring(fileName.lastIndexOf(".") + 1);
                if (ext.indexOf("%") >= 0) {
                    ext = ext.substring(0, ext.indexOf("%"));
                }
                if (ext.indexOf("/") >= 0) {
                    ext = ext.substring(0, ext.indexOf("/"));
                }
                return ext.toLowerCase();
            }
        } catch (Exception e) {
            return getResources().getString(2131756716);
        }
    }

    public String getMsgType() {
        return message.type;
    }

    /**
     * Returns the adapter position, falling back to the layout position if that call throws.
     * RecyclerView gives -1 when the holder has no position, which some callers test for.
     */
    private static int positionOf(RecyclerView.ViewHolder holder) {
        try {
            return holder.getAdapterPosition();
        } catch (Exception e) {
            return holder.getLayoutPosition();
        }
    }

    /**
     * Selected messages get the theme's selection colour at alpha 100 of 255; others get a
     * transparent background.
     */
    public final void updateSelection() {
        setBackgroundColor(this.message.selected ?
                ColorUtils.setAlphaComponent(ThemeManager.getColor("balloonSelectedBackground"), 100) : 0);
    }


    /**
     * Removes the resend icon and sets the balloon's right margin to 7. States below -1 are set to
     * -2 and redrawn, so -3 becomes -2 while -1 is left alone. The index test skips position 0,
     * which the balloon, added first in setup, holds.
     */
    public final void removeResendButton() {
        if (indexOfChild(this.resendView) > 0) {
            removeView(resendView);
            FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) balloon.getLayoutParams();
            lp.rightMargin = AppUtils.dp(7);
            if (message.getState() < -1) {
                message.setState(-2);
                refreshStatus();
            }
        }
    }

    public ImageView getAvatarView() {
        return avatarView;
    }

    /**
     * A new container per bind. Images wrap their content centred, with 3 on each side; other
     * media get a 40-high row at the top left, with 5 on each side.
     */
    private void addMediaContainer(boolean imageContainer) {
        this.mediaContainer = new FrameLayout(getContext());
        this.contentLayout = mediaContainer;
        if (imageContainer) {
            balloon.addView(mediaContainer, LayoutParamsFactory.createLinear(
                    LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
                    Gravity.CENTER, 3, 3, 3, 3));
            return;
        }
        balloon.addView(mediaContainer, LayoutParamsFactory.createLinear(
                LayoutParams.WRAP_CONTENT, 40, Gravity.TOP | Gravity.LEFT, 5, 5, 5, 5));
    }

    /**
     * Builds the action button inside mediaContainer, so addMediaContainer must come first. Images
     * get a centred 56 button with an 18 icon; other media get a 40 button with a 15 icon at the
     * left. Sets isImageType, which later sizes the ring and picks backgrounds.
     */
    private void addProgressButton(boolean imageContainer) {
        isImageType = imageContainer;
        largeProgress = useLargeLayout = imageContainer;
        progressContainer = new FrameLayout(getContext());
        actionButton = progressContainer;
        iconView = new ImageView(getContext());
        if (imageContainer) {
            progressContainer.setBackground(CellIcons.mediaButtonBackground);
            progressContainer.addView(iconView, LayoutParamsFactory.create(18, 18, Gravity.CENTER));
            mediaContainer.addView(progressContainer, LayoutParamsFactory.create(56, 56, Gravity.CENTER));
        } else {
            progressContainer.setBackground(CellIcons.fileButtonBackground);
            progressContainer.addView(iconView, LayoutParamsFactory.create(15, 15, Gravity.CENTER));
            mediaContainer.addView(progressContainer, LayoutParamsFactory.create(40, 40, Gravity.LEFT));
        }
        progressContainer.setOnTouchListener(new GestureTouchListener(getContext(),
                true, new CellGestureListener() {
            @Override
            public void onTap() {
                if (callback != null) {
                    // A failed state takes priority: cancel while downloading, otherwise resend.
                    // After that: open if downloaded, cancel if downloading, otherwise start the
                    // download.
                    // onActionClick picks the action by the tapped view's tag.
                    if (message.getState() == -1) {
                        progressContainer.setTag(message.isDownloading ? "cancel" : "upload");
                    } else {
                        progressContainer.setTag(message.isDownloaded ? "play" : message.isDownloading ? "cancel" : "download");
                    }
                    callback.onActionClick(BaseCell.this, progressContainer);
                }
            }
        }));


        // Sets the initial look: retry for state -1; a nearly empty ring (0.01) while downloading;
        // ready when downloaded. With no fileUrl, it shows retry for state 0 or below and hides
        // the button above 0; otherwise it shows the download icon. For example, state 2 with an
        // empty fileUrl hides the button.
        if (message.getState() == -1) {
            showRetry();
        } else {
            if (message.isDownloading) {
                setDownloadProgress(0.01f);
            } else if (message.isDownloaded) {
                markReadyToPlay();
            } else if (TextUtils.isEmpty(this.message.fileUrl)) {
                if (message.getState() <= 0) {
                    showRetry();
                } else {
                    progressContainer.setVisibility(GONE);
                }
            } else {
                showDownloadButton();
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(final DownloadEvent downloadEvent) {
        // Download updates for this message, ignored when it has no fileUrl. Most statuses match
        // on download id, but 7 and 8 match on serverId instead. -3 stores the file path and marks
        // ready, -2 and -1 restore the download button, 1 and 6 refresh, 3 draws progress, and 2
        // only logs.
        if (!TextUtils.isEmpty(message.fileUrl)) {
            switch (downloadEvent.status) {
                case -3:
                    if (downloadEvent.download.getId() == message.downloadId) {
                        this.message.isDownloaded = true;
                        this.message.localUri = "file://" + downloadEvent.download.getFilePath();
                        markReadyToPlay();
                        // After a download, audio resyncs with the player, the voice holder gets
                        // onDownloaded, and images run postBind again.
                        if (this.message.type.equals("msgAudio")) {
                            updatePlayerState();
                        } else if (this.message.type.equals("msgVoice")) {
                            this.voiceHolder.onDownloaded();
                        }

                        if (this.message.type.equals("msgImage")) {
                            this.imageBuilder.postBind();
                        }
                    }
                    break;
                case -2:
                    if (downloadEvent.download.getId() == message.downloadId) {
                        showDownloadButton();
                    }
                    break;
                case -1:
                    if (downloadEvent.download.getId() == message.downloadId) {
                        showDownloadButton();
                    }
                    break;
                case 1:
                    new StringBuilder().append(downloadEvent.download.getId()).append("     ").append(message.downloadId);
                    if (downloadEvent.download.getId() == message.downloadId) {
                        refreshProgress();
                    }
                    break;
                case 2:
                    EventLogger.logEvent("babiDownload-Cross", "BaseCell , connected DownloadId= " + message.downloadId);
                    break;
                case 3:
                    if (downloadEvent.download.getId() == message.downloadId) {
                        refreshProgress();
                        // Byte counts and speed are read on the event's thread before posting.
                        final float current = downloadEvent.download.getCurrentBytes();
                        final float total = downloadEvent.download.getTotalBytes();
                        final Integer speed = downloadEvent.download.getSpeed();
                        AppUtils.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (total > 0 && !message.isDownloaded) {
                                    // Percent of bytes received. For example, 512 of 2048 bytes
                                    // gives 25.0. A total of 0, meaning the size is not known yet,
                                    // is skipped so no Infinity or NaN reaches the ring. A late
                                    // report for a finished download draws none: refreshProgress
                                    // has marked it ready, and a picture bound after its download
                                    // has no button to hold a ring.
                                    setDownloadProgress(current * 100.0F / total);
                                }
                            }
                        });
                    }
                    break;
                case 6:
                    if (downloadEvent.download.getId() == message.downloadId) {
                        refreshProgress();
                    }
                    break;
                case 7:
                    if (downloadEvent.serverId == message.serverId) {
                        markReadyToPlay();
                        if (this.message.type.equals("msgImage")) {
                            this.imageBuilder.postBind();
                        }
                    }
                    break;
                case 8:
                    if (downloadEvent.serverId == message.serverId) {
                        showDownloadButton();
                    }
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * These ASYNC handlers run off the main thread, so view changes go through AppUtils.runOnUiThread or
     * through methods that post internally.
     */
    @Subscribe(threadMode = ThreadMode.ASYNC)
    public void onEventMainThread(final UploadEvent uploadEvent) {
        switch (uploadEvent.type) {
            case 0:
                try {
                    // uploadId is a string parsed as an int and compared with downloadId; a
                    // non-numeric id throws and is logged.
                    if (message.downloadId == Integer.parseInt(uploadEvent.uploadId)) {
                        final float progress = uploadEvent.progress;
                        // The ring moves only when the new value is greater than the stored one,
                        // which is then kept truncated. For example, stored 40 and an event of
                        // 55.7 draw 55.7 and store 55.
                        if (progress > message.progress) {
                            AppUtils.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    setDownloadProgress(progress);
                                }
                            });
                        }
                        this.message.progress = (int) uploadEvent.progress;
                    }
                } catch (Exception e) {
                    AppUtils.logError(ChatAdapter.class, "uploadListener onProgress()");
                }
                break;
            case 1:
                try {
                    if (message.downloadId == Integer.parseInt(uploadEvent.uploadId)) {
                        // Type 1 and type 3 both show retry.
                        showRetry();
                    }
                } catch (Exception e) {
                    AppUtils.logError(BaseCell.class, "uploadListener onMediaError()");
                    EventLogger.logEvent("UploadCell onMediaError", "(3) exception= " + e.getMessage());
                }
                break;
            case 2:
                try {
                    if (message.downloadId == Integer.parseInt(uploadEvent.uploadId)) {
                        // A completed upload redraws the whole list before marking the cell ready;
                        // otherwise only the cell is marked.
                        if (uploadEvent.completed) {
                            AppUtils.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    if (adapter != null)
                                        adapter.notifyDataSetChanged();
                                    markReadyToPlay();
                                }
                            });
                        } else {
                            markReadyToPlay();
                        }
                    }
                } catch (Exception e) {
                    AppUtils.logError(BaseCell.class, "uploadListener onCompleted()");
                    EventLogger.logEvent("UploadCell", "exception= " + e.getMessage() + " , position= " + positionOf(viewHolder));
                }
                break;
            case 3:
                try {
                    if (message.downloadId == Integer.parseInt(uploadEvent.uploadId)) {
                        showRetry();
                    }
                } catch (Exception e) {
                    AppUtils.logError(BaseCell.class, "uploadListener onCancelled()");
                    EventLogger.logEvent("UploadCell onCancelled", " exception= " + e.getMessage());
                }
                break;
            default:
                break;
        }
    }

    /**
     * progressContainer must exist, which only addProgressButton ensures. An existing ring that is
     * visible is left untouched; otherwise the button shows the cancel mark (CellCancelStateRunnable).
     */
    public final void refreshProgress() {
        AppUtils.logError();
        // A finished download that is not also marked downloading goes straight to the ready look.
        if (this.message.isDownloaded && !this.message.isDownloading) {
            markReadyToPlay();
        } else if (progressContainer.indexOfChild(this.progressView) == -1 ||
                (progressView != null && progressView.getVisibility() != VISIBLE)) {
            AppUtils.runOnUiThread(new CellCancelStateRunnable(this));
        }
    }

    /**
     * Applies only to messages not yet downloaded: puts the download icon back, drops the ring and
     * restores the button background for its size.
     */
    private void showDownloadButton() {
        AppUtils.logError();
        if (!this.message.isDownloaded) {
            AppUtils.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    setIcon(CellIcons.downloadDrawable);
                    if (progressView != null) {
                        progressView.setVisibility(GONE);
                        progressView = null;
                    }
                    if (isImageType) {
                        progressContainer.setBackground(CellIcons.mediaButtonBackground);
                    } else {
                        progressContainer.setBackground(CellIcons.fileButtonBackground);
                    }
                    progressContainer.setTag("download");
                }
            });
        }
    }

    /**
     * The flags and visibleHolders are updated at once; only the view changes are posted
     * (CellDownloadedRunnable). Images lose the button over the picture, so a touch there opens it.
     */
    private void markReadyToPlay() {
        // Also removes the holder from adapter.holders, where onAttachedToWindow put media cells,
        // so it needs a non-null adapter.
        this.message.isDownloading = false;
        this.message.isDownloaded = true;
        adapter.holders.remove(this.viewHolder);
        AppUtils.logError();
        if (this.progressContainer != null)
            this.progressContainer.setTag("play");

        AppUtils.runOnUiThread(new CellDownloadedRunnable(this));
    }

    /**
     * Creates the ring on first use, sized 60 or 46 by isImageType, then shows it and sets the
     * value; progressContainer must exist.
     */
    public final void setDownloadProgress(final float progress) {
        AppUtils.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (progressView == null) {
                    progressView = new ProgressView(getContext());
                    progressContainer.addView(progressView, isImageType
                            ? LayoutParamsFactory.create(60, 60, Gravity.CENTER)
                            : LayoutParamsFactory.create(46, 46, Gravity.CENTER));
                }
                progressView.setVisibility(VISIBLE);
                progressView.setProgress(progress);
            }
        });
    }

    /**
     * Shows the resend glyph and drops the ring. The tap handler rewrites the tag from the message
     * state before onActionClick, so "retry" itself never reaches the callback through a tap.
     */
    public final void showRetry() {
        AppUtils.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                setIcon(CellIcons.resendDrawable);
                if (progressView != null) {
                    progressView.setVisibility(GONE);
                    progressView = null;
                }
                if (isImageType) {
                    progressContainer.setBackground(CellIcons.mediaButtonBackground);
                } else {
                    progressContainer.setBackground(CellIcons.fileButtonBackground);
                }
                progressContainer.setTag("retry");
            }
        });
    }

    /**
     * The play glyph gets a left margin of 2; every other glyph is centred with no margin.
     */
    public void setIcon(Drawable resource) {
        if (iconView != null) {
            FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) iconView.getLayoutParams();
            if (resource == CellIcons.playDrawable) {
                lp.setMargins(AppUtils.dp(2), 0, 0, 0);
            } else {
                lp.setMargins(0, 0, 0, 0);
            }
            iconView.setLayoutParams(lp);
            iconView.setImageDrawable(resource);
        }
    }

    public RecyclerView.ViewHolder getViewHolder() {
        return this.viewHolder;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(PlaybackEvent event) {
        // A downloadId of 0 on either side counts as no id, so two zeros never match. The three
        // handlers that follow match the same way, and all of them end in updatePlayerState.
        if (message.downloadId != 0) {
            if (event.downloadId != 0) {
                if (event.downloadId == message.downloadId) {
                    updatePlayerState();
                }
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(MediaStateEvent event) {
        if (message.downloadId != 0) {
            if (event.downloadId != 0) {
                if (event.downloadId == message.downloadId) {
                    updatePlayerState();
                }
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(MediaStopEvent event) {
        if (message.downloadId != 0) {
            if (event.downloadId != 0) {
                if (event.downloadId == message.downloadId) {
                    updatePlayerState();
                }
            }
        }

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(MediaEvent event) {
        if (message.downloadId != 0) {
            if (event.downloadId != 0) {
                if (event.downloadId == message.downloadId) {
                    updatePlayerState();
                }
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(VoicePlayEvent event) {
        // Playback of this voice message was reset: the title goes back to the full duration and
        // the wave to 0, but only while the holder still has an adapter position. voiceHolder must
        // be set, so this applies to voice cells.
        if (message.downloadId != 0) {
            if (event.downloadId != 0) {
                if (event.downloadId == message.downloadId) {
                    int index = positionOf(getViewHolder());
                    if (index >= 0) {
                        ((BaseCell) getViewHolder().itemView).voiceHolder.titleView.setText(AppUtils.formatDuration(message.mediaDuration));
                        ((BaseCell) getViewHolder().itemView).voiceHolder.waveView.setProgress(0.0f);
                    }
                }
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(PlayerProgressEvent event) {
        // Player progress for this message, matched by a non-zero serverId and by the player's
        // current item having this localId. Audio rows move the seek bar and show elapsed time;
        // voice rows show elapsed time and only move the wave forward, never back.
        if (event.serverId != 0) {
            if (event.serverId == message.serverId) {
                if (MusicController.getInstance().getCurrentItem().localId == message.localId) {
                    if ("msgAudio".equalsIgnoreCase(message.type)) {
                        ((BaseCell) getViewHolder().itemView).audioHelper.progressView.setProgress(MusicController.getInstance().getCurrentPosition2());
                        ((BaseCell) getViewHolder().itemView).audioHelper.durationView.setText(AppUtils.formatDuration(MusicController.getInstance().getCurrentPosition2()));
                    } else {
                        float progress = MusicController.getInstance().getProgressPercent();
                        if (progress > ((BaseCell) getViewHolder().itemView).voiceHolder.waveView.getProgress()) {
                            ((BaseCell) getViewHolder().itemView).voiceHolder.waveView.setProgress(progress);
                        }
                        ((BaseCell) getViewHolder().itemView).voiceHolder.titleView.setText(AppUtils.formatDuration(MusicController.getInstance().getCurrentPosition2()));
                    }
                }
            }
        }
    }

    private void updatePlayerState() {
        new StringBuilder("UpdateHolderToPlay  ").append(MusicController.getInstance().getCurrentItem().localId).append("    ").append(message.localId);
        AppUtils.logError();
        // Syncs the button and row with the player only when this message is the player's current
        // item. A missing localUri is copied from that item, and nothing changes unless the file
        // exists.
        if (MusicController.getInstance().getCurrentItem().localId == message.localId) {
            if (TextUtils.isEmpty(this.message.localUri) &&
                    (MusicController.getInstance().getCurrentItem() != null &&
                            !TextUtils.isEmpty(MusicController.getInstance().getCurrentItem().localUri)))
                this.message.localUri = MusicController.getInstance().getCurrentItem().localUri;
            if (!TextUtils.isEmpty(this.message.localUri) && new File(this.message.getFilePath()).exists()) {
                if (this.message.type.equals("msgAudio")) {
                    // For playing audio, shows the playing look and sets the seek bar's max to the
                    // player's duration. The pause glyph and an enabled seek bar come only when
                    // the file is downloaded.
                    if (MusicController.getInstance().isPlaying2()) {
                        ((BaseCell) getViewHolder().itemView).audioHelper.setPlaying(true);
                        ((BaseCell) getViewHolder().itemView).audioHelper.progressView.setMax(MusicController.getInstance().getDuration2());
                        if (this.message.isDownloaded) {
                            setIcon(CellIcons.pauseDrawable);
                            ((BaseCell) getViewHolder().itemView).audioHelper.progressView.setEnabled(true);
                        } else {
                            ((BaseCell) getViewHolder().itemView).audioHelper.progressView.setEnabled(false);
                        }
                    } else {
                        ((BaseCell) getViewHolder().itemView).audioHelper.setPlaying(false);
                        // For paused audio, shows a play or download glyph by isDownloaded,
                        // rebinds the title, and sets the seek bar back to the stored progress.
                        if (this.message.isDownloaded) {
                            setIcon(CellIcons.playDrawable);
                        } else {
                            setIcon(CellIcons.downloadDrawable);
                        }
                        ((BaseCell) getViewHolder().itemView).audioHelper.bindTitle();
                        if (((BaseCell) getViewHolder().itemView).audioHelper.progressView != null) {
                            ((BaseCell) getViewHolder().itemView).audioHelper.progressView.setMax(MusicController.getInstance().getDuration2());
                            ((BaseCell) getViewHolder().itemView).audioHelper.progressView.setProgress((int) this.message.progress);
                        }
                    }
                } else if (this.message.type.equals("msgVoice")) {
                    // For voice, shows the pause glyph while playing. When stopped, it shows the
                    // play glyph, the full duration, and the wave at progress × 100 /
                    // mediaDuration, so 3000 of 12000 gives 25.
                    if (MusicController.getInstance().isPlaying2()) {
                        setIcon(CellIcons.pauseDrawable);
                    } else {
                        setIcon(CellIcons.playDrawable);
                        ((BaseCell) getViewHolder().itemView).voiceHolder.titleView.setText(AppUtils.formatDuration(message.mediaDuration));
                        ((BaseCell) getViewHolder().itemView).voiceHolder.waveView.setProgress((this.message.progress * 100.0F) / message.mediaDuration);
                    }
                }
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.ASYNC)
    public void onEventMainThread(final SendSoundEvent event) {
        // Runs on a background thread for the message this event names by chat id and localId. It
        // plays the send sound, fills audio info, refreshes the subscription and redraws the
        // status on the UI thread.
        if ((ChatroomManager.getCurrentGroupId() == event.chatId)
                && (message != null)
                && event.messageId == message.localId) {
            Preferences.init();
            // The sound plays only when the inAppsendSound preference is on (default true) and the
            // ringer is not silent.
            if (Preferences.getBoolean("inAppsendSound", true)) {
                EditMessageHelper soundHelper = adapter.editHelper;
                // ringer mode 0 is silent
                if (soundHelper.audioManager.getRingerMode() != 0) {
                    // The SoundPool lives on the adapter's edit helper and is made once, with up
                    // to 3 streams. The sample is loaded once, guarded by isLoading, and play is
                    // attempted once soundId is non-zero.
                    if (soundHelper.soundPool == null) {
                        soundHelper.soundPool = new SoundPool(3, 1, 0);
                        soundHelper.soundPool.setOnLoadCompleteListener(new EditMessageHelper.SoundLoadListener(soundHelper));
                    }
                    if (soundHelper.soundId == 0 && !soundHelper.isLoading) {
                        soundHelper.isLoading = true;
                        soundHelper.soundId = soundHelper.soundPool.load(SmsApp.appContext, 2131689489, 1);
                    }
                    if (soundHelper.soundId != 0) {
                        soundHelper.soundPool.play(soundHelper.soundId, 1.0F, 1.0F, 1, 0, 1.0F);
                    }
                }
            }
            try {
                // Audio messages get their music info filled and a play glyph. Failures are logged
                // and do not stop the steps after.
                if (message.type.equals("msgAudio")) {
                    MessageManager.fillMusicInfo(message);
                    AppUtils.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            setIcon(CellIcons.playDrawable);
                        }
                    });
                }
            } catch (Exception ex) {
                EventLogger.logEvent(deliveryServerLabel, "ex0= " + ex.getMessage());
            }
            MessageManager.updateMessageSubscription(ChatroomManager.getCurrentGroup(), this.message, true);
            AppUtils.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    refreshStatus();
                }
            });
        }

    }

    @Subscribe(threadMode = ThreadMode.ASYNC)
    public void onEventMainThread(ServerIdEvent event) {
        // A server-id event for this message redraws the status and count from the message's own
        // values.
        if ((message != null) && event.serverId == message.serverId) {
            new StringBuilder("object.serverId=").append(event.serverId)
                    .append("    __    messageObject.getServerId()=").append(message.serverId);
            AppUtils.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    setSeenDelivery(message.getState(), message.viewCount);
                }
            });
        }
    }

    @Subscribe(threadMode = ThreadMode.ASYNC)
    public void onEventMainThread(LikeCountEvent event) {
        // View and like counts are redrawn only for messages with a positive serverId and a state above 0.
        if ((ChatroomManager.getCurrentGroupId() == event.chatId)
                && (message != null)
                && event.serverId > 0 && event.serverId == message.serverId
                && (message.getState() > 0)) {
            // The counts themselves are drawn by CellLikeCountRunnable on the UI thread.
            AppUtils.runOnUiThread(new CellLikeCountRunnable(this, event));
        }
    }

    @Subscribe(threadMode = ThreadMode.ASYNC)
    public void onEventMainThread(final ReadEvent event) {
        // Any read event with a positive serverId in the open chat redraws the like icon, not just
        // one naming this message.
        if ((ChatroomManager.getCurrentGroupId() == event.chatId)
                && (message != null)
                && event.serverId > 0) {
            AppUtils.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    updateIcon();
                }
            });

        }
    }

    /**
     * A second subscriber for LikeCountEvent. For a matching message both handlers run, and this
     * one redraws the like icon; errors are logged.
     */
    @Subscribe(threadMode = ThreadMode.ASYNC)
    public void onLikeCountChanged(final LikeCountEvent event) {
        if ((ChatroomManager.getCurrentGroupId() == event.chatId)
                && (message != null)) {
            try {
                if (message.serverId == event.serverId && (message.getState() > 0)) {
                    AppUtils.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            updateIcon();
                        }
                    });
                }
            } catch (Exception ex) {
                EventLogger.logEvent("BaseCell", "updateLikeView" + ex.getMessage());
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.ASYNC)
    public void onEventMainThread(final LikeEvent event) {
        if (
                (ChatroomManager.getCurrentGroupId() == event.chatId)
                        && (message != null)
                        && (message.serverId == event.serverId)
                ) {
            // The liked flag is stored as 1 or 0 before the redraw, so later updateIcon calls
            // agree with it.
            if (event.liked) {
                message.liked = 1;
            } else {
                message.liked = 0;
            }
            AppUtils.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    setLikeIcon(event.liked);
                }
            });
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(MessageUpdateEvent2 event) {
        // An edit to this message in the open chat rebinds the whole cell with the same object.
        if (event.chatId == ChatroomManager.getCurrentGroupId()
                && message.serverId == event.serverId) {
            setMessage(message);
        }
    }

    /**
     * POSTING runs on the sender's thread, so the callback is posted through AppUtils.runOnUiThread.
     */
    @Subscribe(threadMode = ThreadMode.POSTING)
    public void onEventMainThread(MessageDeletedEvent event) {
        new StringBuilder("BusObject.MessageDelete").append("  BaseCell messageObject.getServerId()=")
                .append(message.serverId).append("    object.serverId=").append(event.serverId);
        // Matches chat and server id, then lets the callback remove the cell on the UI thread.
        if (ChatroomManager.getCurrentGroupId() == event.chatId
                && message.serverId == event.serverId) {
            try {
                AppUtils.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (callback != null)
                            callback.onMessageDeleted(BaseCell.this);
                    }
                });
            } catch (Exception e) {
                AppUtils.logError(ComposeFragment.class, "BusObject.MessageDelete");
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(ChatEvent event) {
        // A state -1 event for this message's non-zero download id in the open chat rebinds the
        // cell and redraws the status.
        if (ChatroomManager.getCurrentGroupId() == event.chatId
                && message.downloadId != 0
                && event.id > 0 && message.downloadId == event.id && event.state == -1) {
            try {
                setMessage(message);
                refreshStatus();
            } catch (Exception e) {
                AppUtils.logError();
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(AvatarChangeEvent event) {
        // Reloads the avatar only when it exists and the event names this sender.
        if (event.userId == message.messageSender.id && avatarView != null) {
            loadAvatar(message.avatarColor);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(ReplyEvent event) {
        // Matched by localId; the new reply text is stored before the full rebind.
        if (message.localId == event.localId) {
            message.replyText = event.value;
            setMessage(message);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(ContactNameEvent event) {
        // Renames the sender label when it is shown, and the forward header when the event's user
        // is the forward's author.
        if (event.userId == message.messageSender.id && senderView != null) {
            senderView.setText(ContactController.getInstance().getDisplayName(message.messageSender.id));
        }
        if (event.userId == message.forwardUserId) {
            message.forwardName = event.name;
            forwardView.setText(getContext().getResources().getString(2131755828) + " " + message.forwardName);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(GroupActionEvent event) {
        // When a contact is removed from the group, ids that point to them are negated: sender 42
        // becomes -42, and the colour, name and avatar are looked up again from -42. A repeat of
        // the same event no longer matches -42, so it changes nothing.
        if ("deleted".equalsIgnoreCase(event.action)) {
            if (event.contactId == message.messageSender.id) {
                message.messageSender.id = -event.contactId;
                message.avatarColor = AppUtils.getColorHex(message.messageSender.id);
                if (senderView != null)
                    senderView.setText(ContactController.getInstance().getDisplayName(message.messageSender.id));
                if (avatarView != null) {
                    loadAvatar(message.avatarColor);
                }
            }
            // The forward id is negated and the name replaced by a fixed resource string.
            // onDetachedFromWindow then skips the forward unsubscribe, which needs a positive id.
            if (event.contactId == message.forwardUserId) {
                message.forwardUserId = message.forwardUserId * -1;
                message.forwardName = SmsApp.appContext.getResources().getString(2131755615);
                forwardView.setText(getContext().getResources().getString(2131755828) + " " + message.forwardName);
            }
        }
    }

    /**
     * Removed and re-added each time so its side can change, while the view itself is made once.
     * Outgoing rows get it at the left edge, opposite the time; incoming rows get it at the right.
     */
    private BaseCell addLikeView(boolean alignLeft) {
        textRow.removeView(likeView);
        if (likeView == null) {
            likeView = new TextView(getContext());
            likeView.setTextColor(ThemeManager.getColor("baseBalloonText"));
            likeView.setGravity(Gravity.CENTER);
            likeView.setPadding(AppUtils.dp(15), 0, AppUtils.dp(15), 0);
            likeView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(2131165527));
            likeView.setCompoundDrawablePadding(AppUtils.dp(2));
            likeView.setTypeface(SmsApp.regularFont);
        }
        RelativeLayout.LayoutParams lp = LayoutParamsFactory.createRelative(AppUtils.dp(16));
        lp.addRule(alignLeft ? RelativeLayout.ALIGN_PARENT_LEFT : RelativeLayout.ALIGN_PARENT_RIGHT);
        textRow.addView(likeView, lp);
        // The flag given to GestureTouchListener is true only for messages that are not forwarded;
        // a tap likes the message through the callback.
        likeView.setOnTouchListener(new GestureTouchListener(getContext(), TextUtils.isEmpty(message.forwardFrom),
                new CellGestureListener() {
            @Override
            public void onTap() {
                if (callback != null)
                    callback.onLikeClick(BaseCell.this);
            }
        }));
        return this;
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(EmptyEvent event) {
    }
}
