/*
 * Renders one row of a conversation list. bind(GroupInfo2) clears the row and re-adds the avatar,
 * title, date, status and mute icons, last-message text, optional unread and mention badges and
 * the divider, mirroring every position between the Persian and the other layout. Child views are
 * created on the first bind and reused, and the chat id is cached so that the main-thread
 * @Subscribe handlers act only on events for this row. The cell registers itself with
 * SmsApp.getImageLoader() while attached and unregisters on detach. A typing event starts a 7000
 * ms timer kept in the adapter's shared pendingHandlers map, and while an entry exists for the
 * chat setLastMessageText shows the typing line instead of the last message.
 */
package com.pelbenix.messenger.demo.Cell;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.pelbenix.messenger.R;
import com.pelbenix.messenger.activity.ForwardFragment;
import com.pelbenix.messenger.app.SmsApp;
import com.pelbenix.messenger.demo.Cell.CustomView.CustomeEmojiTextViewFixed;
import com.pelbenix.messenger.emoji_library.ui.EmojiTextViewTyping;

import org.greenrobot.eventbus.ThreadMode;

import unnamed.AppUtils;
import unnamed.AvatarChangeEvent;
import unnamed.AvatarDrawable;
import unnamed.CellHelper;
import unnamed.CellIcons;
import unnamed.ChatIdEvent;
import unnamed.ChatroomManager;
import unnamed.ChatUpdateEvent;
import unnamed.ContactController;
import unnamed.ContactNameEvent;
import unnamed.ConversationAdapter;
import unnamed.ConversationListFragment;
import unnamed.EventLogger;
import unnamed.GroupActionEvent;
import unnamed.GroupInfo2;
import unnamed.HierarchyBuilder;
import unnamed.ImageRequestBuilder;
import unnamed.LayoutParamsFactory;
import unnamed.MessageManager;
import unnamed.MessageStatusEvent;
import unnamed.PlaceholderDrawable;
import unnamed.ThemeManager;
import unnamed.TypingEvent;
import unnamed.TypingRunnable;
import org.greenrobot.eventbus.Subscribe;

public class ConversationCell extends FrameLayout {

    EmojiTextViewTyping lastMessageView;
    CustomeEmojiTextViewFixed titleView;
    ImageView statusIcon, muteIcon;
    public TextView dateText, unreadBadge, mentionBadge;
    SimpleDraweeView avatarView;
    /**
     * Set from outside; click callbacks receive it, detach uses its itemView, and the
     * ContactNameEvent and GroupActionEvent handlers ignore events while its adapter position is
     * negative.
     */
    public RecyclerView.ViewHolder viewHolder;
    /**
     * Supplied from outside and re-added at the end of each bind; bind never creates it.
     */
    public View divider;
    /**
     * The chat from the latest bind; the event handlers, setMute and updateUnreadBadge read it, so
     * they expect bind to have run first.
     */
    public GroupInfo2 item;
    /**
     * Adapter that built this cell; bind reads its fragment to pick the badge behaviour, and
     * avatar clicks are forwarded to it.
     */
    public ConversationAdapter settings;
    public CellHelper cellHelper;
    /**
     * Id of the bound chat; the MessageStatusEvent, AvatarChangeEvent, ContactNameEvent and
     * TypingEvent handlers compare against it, while the ChatIdEvent and ChatUpdateEvent handlers
     * use item.groupId.
     */
    private long groupId;
    /**
     * Latest text from a TypingEvent; setLastMessageText replays it while the chat's typing timer
     * is still pending.
     */
    private String typingText;

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();

        // The isRegistered check keeps repeated attach cycles, common for recycled rows, from
        // registering the same cell more than once.
        if (!SmsApp.getImageLoader().isRegistered(this)) {
            SmsApp.getImageLoader().register(this);
        }
        // The try absorbs the NullPointerException raised when no chat has been bound yet or the
        // chat has no draft.
        try {
            new StringBuilder("onAttach groupId=").append(item.groupId)
                    .append("   serverId=").append(item.draft.serverId);
        } catch (Exception e) {

        }

    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();

        if (SmsApp.getImageLoader().isRegistered(this)) {
            SmsApp.getImageLoader().unregister(this);
        }
        // As on attach, the try lets a detach before any bind, when item is still null, pass
        // silently.
        try {
            MessageManager.unsubscribeMessageView(item, item.draft);
            // The profile subscription only exists for chats without local data, keyed by
            // avatarType and this row's item view.
            if (!item.hasLocalData) {
                ContactController.getInstance().unsubscribeProfile(item.avatarType, null, viewHolder.itemView);
            }
            new StringBuilder("onDetach groupId=").append(item.groupId)
                    .append("   serverId=").append(item.draft.serverId);
        } catch (Exception e) {

        }
    }

    public RecyclerView.ViewHolder getViewHolder() {
        return viewHolder;
    }

    /**
     * No child views are created here; each one is built lazily on the first bind.
     */
    public ConversationCell(@NonNull Context context, ConversationAdapter settings) {
        super(context);
        this.settings = settings;
    }


    public final ConversationCell bind(GroupInfo2 chat) {
        // Cached before the try, so event filtering still sees the new chat even if a later step
        // of bind throws.
        groupId = chat.groupId;
        try {
            // Every child is detached and re-added on each bind, so positions follow the current
            // language flag and badges appear only when this chat needs them; the view objects
            // themselves survive and are reused.
            removeAllViews();

            this.item = chat;

            // The avatar view and its listeners are built once; the long-click listener consumes
            // the event without acting, and the click forwards AVATAR_CLICK to the adapter when
            // one is set.
            if (avatarView == null) {
                avatarView = new SimpleDraweeView(getContext());
                avatarView.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View view) {
                        return true;
                    }
                });
                avatarView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (settings != null)
                            settings.performItemClickListener(ConversationCell.this, viewHolder, GConstants.AVATAR_CLICK, 0);
                    }
                });
            }
            // Each isPersianLanguage pair here and below mirrors the same view: LEFT and RIGHT
            // gravity swap and the left and right margins trade places, e.g. the avatar's 10 on
            // the left becomes 10 on the right.
            if (SmsApp.isPersianLanguage) {
                addView(avatarView, LayoutParamsFactory.create(getResources().getInteger(R.integer.mr_cell_cv_avatar_size),
                        getResources().getInteger(R.integer.mr_cell_cv_avatar_size),
                        Gravity.CENTER_VERTICAL | Gravity.LEFT, 10, 0, 0, 0));
            } else {
                addView(avatarView, LayoutParamsFactory.create(getResources().getInteger(R.integer.mr_cell_cv_avatar_size),
                        getResources().getInteger(R.integer.mr_cell_cv_avatar_size),
                        Gravity.CENTER_VERTICAL | Gravity.RIGHT, 0, 0, 10, 0));
            }



            if (titleView == null) {
                // The width given to the title is taken from the display size when the view is
                // first created, so reused cells keep that value.
                titleView = new CustomeEmojiTextViewFixed(getContext(), AppUtils.displaySize.x - AppUtils.dpToPx(179.0F));
                titleView.setLines(1);
                titleView.setMaxLines(1);
                titleView.setTextColor(ThemeManager.getColor("listTitle"));
                titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.mr_cell_cv_title_text_size));
                titleView.setTypeface(SmsApp.mediumFont);
                titleView.setEllipsize(TextUtils.TruncateAt.END);
                if (SmsApp.isPersianLanguage) {
                    titleView.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
                } else {
                    titleView.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
                }
            }


            if (SmsApp.isPersianLanguage) {
                addView(titleView, LayoutParamsFactory.create(ViewGroup.LayoutParams.WRAP_CONTENT, 30.0F, Gravity.TOP | Gravity.LEFT,
                        getResources().getInteger(R.integer.mr_cell_cv_title_margin_right), 8, 0, 0));
            } else {
                addView(titleView, LayoutParamsFactory.create(ViewGroup.LayoutParams.WRAP_CONTENT, 30.0F, Gravity.TOP | Gravity.RIGHT,
                        0, 8, getResources().getInteger(R.integer.mr_cell_cv_title_margin_right), 0));
            }

            // The date sits in a 60-wide box at the top, on the side opposite the avatar, and uses
            // the digit font.
            if (dateText == null) {
                dateText = new TextView(getContext());
                dateText.setLines(1);

                dateText.setTextColor(ThemeManager.getColor("listDate"));
                dateText.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.mr_cell_cv_date_text_size));
                dateText.setGravity(Gravity.CENTER);
                dateText.setTypeface(SmsApp.digitMediumFont);
            }

            if (SmsApp.isPersianLanguage) {
                addView(dateText, LayoutParamsFactory.create(60, 30.0F, Gravity.TOP | Gravity.RIGHT, 0, 8, 10, 0));
            } else {
                addView(dateText, LayoutParamsFactory.create(60, 30.0F, Gravity.TOP | Gravity.LEFT, 10, 8, 0, 0));
            }

            if (statusIcon == null) {
                statusIcon = new ImageView(getContext());
            }
            // Measured from the date's edge, the date spans 10 to 70, the 13-wide status icon 71
            // to 84, and the mute icon starts at 89.
            if (SmsApp.isPersianLanguage) {
                addView(statusIcon, LayoutParamsFactory.create(13, 32.0F, Gravity.TOP | Gravity.RIGHT, 0, 8, 71, 0));
            } else {
                addView(statusIcon, LayoutParamsFactory.create(13, 32.0F, Gravity.TOP | Gravity.LEFT, 71, 8, 0, 0));
            }

            if (muteIcon == null) {
                muteIcon = new ImageView(getContext());
                muteIcon.setImageDrawable(AppUtils.getDrawable(R.drawable.ic_chat_mute));
            }
            if (SmsApp.isPersianLanguage) {
                addView(muteIcon, LayoutParamsFactory.create(13, 30.0F, Gravity.TOP | Gravity.RIGHT, 0, 8, 89, 0));
            } else {
                addView(muteIcon, LayoutParamsFactory.create(13, 30.0F, Gravity.TOP | Gravity.LEFT, 89, 8, 0, 0));
            }

            // Persian gets LEFT gravity with LTR layout and text direction and the other layout
            // RIGHT gravity with RTL, matching the title's alignment.
            if (lastMessageView == null) {
                lastMessageView = new EmojiTextViewTyping(getContext());
                lastMessageView.setLines(1);
                lastMessageView.setMaxLines(1);
                lastMessageView.setTextColor(ThemeManager.getColor("listSubTitle"));
                lastMessageView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.mr_cell_cv_last_message_text_size));
                lastMessageView.setPadding(AppUtils.dpToPx(5.0F), 0, AppUtils.dpToPx(5.0F), 0);
                lastMessageView.setTypeface(SmsApp.lightFont);
                lastMessageView.setEllipsize(TextUtils.TruncateAt.END);
                if (SmsApp.isPersianLanguage) {
                    lastMessageView.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
                    lastMessageView.setLayoutDirection(View.LAYOUT_DIRECTION_LTR);
                    lastMessageView.setTextDirection(View.TEXT_DIRECTION_LTR);
                } else {
                    lastMessageView.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
                    lastMessageView.setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
                    lastMessageView.setTextDirection(View.TEXT_DIRECTION_RTL);
                }
            }


            // The margin resources swap sides between the branches, so the resource named right
            // margin lands on the left in the Persian layout.
            if (SmsApp.isPersianLanguage) {
                addView(lastMessageView, LayoutParamsFactory.create(LayoutParams.MATCH_PARENT, 27.0F,
                        Gravity.BOTTOM | Gravity.LEFT, getResources().getInteger(R.integer.mr_cell_cv_last_message_text_margin_right),
                        0, getResources().getInteger(R.integer.mr_cell_cv_last_message_text_margin_left), 10));
            } else {
                addView(lastMessageView, LayoutParamsFactory.create(LayoutParams.MATCH_PARENT, 27.0F,
                        Gravity.BOTTOM | Gravity.RIGHT, getResources().getInteger(R.integer.mr_cell_cv_last_message_text_margin_left),
                        0, getResources().getInteger(R.integer.mr_cell_cv_last_message_text_margin_right), 10));
            }

            // the title tag tells the typing views whether this chat has local data
            titleView.setTag(String.valueOf(item.hasLocalData));
            // These setters write into the child views created above, so they must come after
            // them. setConversationName fills lastMessageText with a color for chats without local
            // data, and setAvatar parses that field, so setConversationName must stay ahead of
            // setAvatar.
            setConversationName(item);
            setMsgStatus(item);
            dateText.setText(item.draft.getDisplayDate());
            setLastMessageText(item);
            setAvatar(item);


            // The unread badge is created and added only for a positive badgeCount; with zero, a
            // badge from an earlier bind is not re-added and stays out of the layout.
            if (item.badgeCount > 0) {
                if (unreadBadge == null) {
                    unreadBadge = new TextView(getContext());
                    unreadBadge.setGravity(Gravity.CENTER);
                    unreadBadge.setTextColor(Color.WHITE);
                    unreadBadge.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.mr_cell_cv_badge_text_size));
                    unreadBadge.setTypeface(SmsApp.digitBoldFont);
                    unreadBadge.setMinimumWidth(AppUtils.dpToPx(22.0F));
                    unreadBadge.setPadding(AppUtils.dpToPx(4.0F), 0, AppUtils.dpToPx(4.0F), 0);
                }
                // With an empty messageList the badge sits 25 from the edge; otherwise it moves to
                // 35, clear of the 22-wide mention badge at margin 10, which ends at 32.
                if (this.item.messageList.size() == 0) {
                    if (SmsApp.isPersianLanguage) {
                        addView(unreadBadge, LayoutParamsFactory.create(-2, 22.0F,
                                Gravity.BOTTOM | Gravity.RIGHT, 0, 0, 25, 12));
                    } else {
                        addView(unreadBadge, LayoutParamsFactory.create(-2, 22.0F,
                                Gravity.BOTTOM | Gravity.LEFT, 25, 0, 0, 12));
                    }
                } else {
                    if (SmsApp.isPersianLanguage) {
                        addView(unreadBadge, LayoutParamsFactory.create(-2, 22.0F,
                                Gravity.BOTTOM | Gravity.RIGHT, 0, 0, 35, 12));
                    } else {
                        addView(unreadBadge, LayoutParamsFactory.create(-2, 22.0F,
                                Gravity.BOTTOM | Gravity.LEFT, 35, 0, 0, 12));
                    }
                }

            }

            // Runs after the badge may have been created, so a new badge also gets the muted or
            // normal background.
            setMute();

            // Only the conversation list shows the mention badge and refreshes the unread count;
            // the forward screen hides the unread badge even when it was added above.
            if (settings.fragment instanceof ConversationListFragment) {
                if (this.item.messageList.size() > 0) {
                    if (mentionBadge == null) {
                        mentionBadge = new TextView(getContext());
                        mentionBadge.setBackground(AppUtils.getDrawable(R.drawable.chat_unread_style_mini_small));
                        mentionBadge.setGravity(Gravity.CENTER);
                        mentionBadge.setTextColor(Color.WHITE);
                        mentionBadge.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.mr_cell_cv_mention_text_size));
                        mentionBadge.setTypeface(SmsApp.digitBoldFont);
                        mentionBadge.setMinimumWidth(AppUtils.dpToPx(22.0F));
                        mentionBadge.setPadding(AppUtils.dpToPx(4.0F), 0, AppUtils.dpToPx(4.0F), 0);
                        mentionBadge.setText("@");
                    }
                    mentionBadge.setVisibility(VISIBLE);
                    if (SmsApp.isPersianLanguage) {
                        addView(mentionBadge, LayoutParamsFactory.create(22, 22.0F,
                                Gravity.BOTTOM | Gravity.RIGHT, 0, 0, 10, 12));
                    } else {
                        addView(mentionBadge, LayoutParamsFactory.create(22, 22.0F,
                                Gravity.BOTTOM | Gravity.LEFT, 10, 0, 0, 12));
                    }
                } else {
                    // A mention badge left from an earlier bind is hidden and detached if it is
                    // still a child.
                    if (mentionBadge != null) {
                        mentionBadge.setVisibility(GONE);
                    }
                    if (indexOfChild(mentionBadge) >= 0) {
                        removeView(mentionBadge);
                    }
                }
                updateUnreadBadge();
            } else if (settings.fragment instanceof ForwardFragment) {
                if (unreadBadge != null) {
                    unreadBadge.setVisibility(GONE);
                }
            }

            // A 0.33-high divider along the bottom, inset on the avatar's side by the divider
            // margin resource.
            if (SmsApp.isPersianLanguage) {
                addView(divider, LayoutParamsFactory.create(LayoutParams.MATCH_PARENT, 0.33f,
                        Gravity.BOTTOM, getResources().getInteger(R.integer.mr_cell_cv_divider_margin_right), 0, 0, 0));
            } else {
                addView(divider, LayoutParamsFactory.create(LayoutParams.MATCH_PARENT, 0.33f,
                        Gravity.BOTTOM, 0, 0, getResources().getInteger(R.integer.mr_cell_cv_divider_margin_left), 0));
            }
        } catch (Exception e) {
            // Any failure in bind is logged together with SmsApp.debugMessages joined by commas,
            // and the partly built cell is still returned.
            AppUtils.logError();
            AppUtils.logException(new Exception(e.getMessage() + "->" + TextUtils.join(", ", SmsApp.debugMessages)));
        }

        return this;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(MessageStatusEvent event) {
        // The stored group's draft serverId must equal the bound draft's serverId, so a status for
        // a last message that has since been replaced is ignored.
        if (event.messageId == groupId && ChatroomManager.getGroup(groupId).draft.serverId == item.draft.serverId) {
            setMsgStatus(ChatroomManager.getGroup(event.messageId));
            // On a finished status any pending typing timer for the chat is cancelled and removed,
            // so setLastMessageText shows the real last message; the map key is the id as int,
            // e.g. 42 becomes "42" and then 42, and an id beyond int range makes parseInt throw.
            if (event.finished) {
                Handler temp = ConversationAdapter.getPendingHandlers().get(Integer.parseInt(String.valueOf(event.messageId)));
                if (temp != null) {
                    temp.removeCallbacksAndMessages(null);
                    ConversationAdapter.getPendingHandlers().remove(Integer.parseInt(String.valueOf(event.messageId)));
                }
                setLastMessageText(item);
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(AvatarChangeEvent event) {
        AppUtils.debugLog();
        // The avatar is rebuilt from the group held by ChatroomManager, not from item.
        if (event.groupId == groupId) {
            setAvatar(ChatroomManager.getGroup(event.groupId));
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(ContactNameEvent event) {
        AppUtils.debugLog();
        // A negative adapter position, such as RecyclerView's -1 while a row is being removed,
        // makes the handler ignore the event.
        if (getViewHolder().getAdapterPosition() >= 0) {
            if (event.groupId == groupId) {
                setConversationName(ChatroomManager.getGroup(event.groupId));
            }

            // When the renamed user sent the last message, the styled preview is rebuilt from the
            // chat and shown again.
            if (event.userId == item.draft.messageSender.id) {
                item.styledTitle = new SpannableStringBuilder(AppUtils.buildLastMessage(item));
                setLastMessageText(item);
            }
            try {
                // A non-numeric or null data (a service message's target user id) makes parseInt
                // throw. The throw is swallowed, so only the senderInfo check applies in that case.
                if (event.userId == Integer.parseInt(item.draft.data)) {
                    item.styledTitle = new SpannableStringBuilder(AppUtils.buildLastMessage(item));
                    setLastMessageText(item);
                }
            } catch (Exception e) {

            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(GroupActionEvent event) {
        // Only "deleted" actions, matched case-insensitively, rebuild the preview when the
        // affected user sent the last message or is the id in its data.
        if ("deleted".equalsIgnoreCase(event.action)) {
            if (getViewHolder().getAdapterPosition() >= 0) {
                if (event.userId == item.draft.messageSender.id) {
                    item.styledTitle = new SpannableStringBuilder(AppUtils.buildLastMessage(item));
                    setLastMessageText(item);
                }
                // Data that is not a number makes parseInt throw, and the catch skips only this
                // check.
                try {
                    if (event.userId == Integer.parseInt(item.draft.data)) {
                        item.styledTitle = new SpannableStringBuilder(AppUtils.buildLastMessage(item));
                        setLastMessageText(item);
                    }
                } catch (Exception e) {

                }
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(ChatIdEvent event) {
        // Only the unread badge is refreshed, matched on item.groupId.
        if (item.groupId == event.chatId) {
            updateUnreadBadge();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(ChatUpdateEvent event) {
        // Rebinds the whole row from the same item object, so the row shows whatever fields of
        // item have changed.
        if (item.groupId == event.chatId) {
            bind(item);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(TypingEvent event) {
        if (event.groupId == groupId) {
            this.typingText = event.text;
            // The typing user's id is kept in memberCount because setLastMessageText later reads
            // it from there to look up the display name.
            this.item.memberCount = event.userId;
            String groupId = String.valueOf(event.groupId);
            int userId = event.userId;
            String message = event.text;
            // Timers are keyed by the chat id as int, through its string form; an id beyond int
            // range makes parseInt throw.
            Handler pendingHandler = ConversationAdapter.getPendingHandlers().get(Integer.parseInt(groupId));
            // An event that finds a pending timer cancels and drops it, and then a new typing
            // display and timer start as when no timer was pending.
            if (pendingHandler != null) {
                new StringBuilder("run: temp= ").append(pendingHandler.toString()).append(" - groupId= ").append(groupId);
                pendingHandler.removeCallbacksAndMessages(null);
                ConversationAdapter.getPendingHandlers().remove(Integer.parseInt(groupId));
                pendingHandler = null;
            }
            if (pendingHandler == null) {
                // new Handler() binds to the main looper because this handler runs on the main
                // thread. The handler stored under the chat id is what setLastMessageText and the
                // status handler look for, and TypingRunnable fires after 7000 ms.
                Handler handler = new Handler();
                handler.postDelayed(new TypingRunnable(this, lastMessageView, groupId), 7000);
                new StringBuilder("run: Handler= ").append(handler.toString()).append(" - groupId= ").append(groupId);
                ConversationAdapter.getPendingHandlers().put(Integer.parseInt(groupId), handler);

                // The title tag decides between the two forms: with local data the typing line
                // names the user, cut to 15 characters, e.g. a 20-character name keeps its first
                // 15; otherwise it shows the text alone.
                if (Boolean.valueOf(titleView.getTag().toString())) {
                    String displayName = ContactController.getInstance().getDisplayName(userId);
                    if (displayName.length() > 15) {
                        displayName = displayName.substring(0, 15);
                    }
                    lastMessageView.setCharacterDelay(80L);
                    lastMessageView.showTyping(displayName, true, message);
                } else {
                    lastMessageView.setCharacterDelay(80L);
                    lastMessageView.showTyping("", false, message);
                }
            }
        }
    }

    /**
     * Sets the title text and places icons at its start and end according to mute, role, local
     * data and archived state.
     */
    public void setConversationName(GroupInfo2 chat) {

        // For chats without local data lastMessageText is overwritten with a color hex derived
        // from avatarType, which setAvatar then parses as the placeholder color.
        if (!chat.hasLocalData) {
            chat.lastMessageText = AppUtils.getColorHex(chat.avatarType);
        }

        new StringBuilder("item.title=").append(chat.title).append("   isOfficial=").append(chat.archived);
        titleView.setText(AppUtils.formatText(chat.getTitle(), true));


        // Branches are tried in order: muted with role at most 0, then local data with role at
        // most 0, then role above 0, muted or not; e.g. role 2 unmuted gets stateIconB. Only the
        // final case, role at most 0 with neither mute nor local data, drops the archived icon.
        if (chat.muted && chat.role <= 0) {
            // Persian puts the state icon at the start and the archived slot at the end, the other
            // layout swaps them, and muted chats use a separate icon for each direction.
            if (SmsApp.isPersianLanguage) {
                titleView.setCompoundDrawablesRelativeWithIntrinsicBounds(CellIcons.mutedIconRtl, null,
                        chat.archived ? CellIcons.archivedIcon : CellIcons.emptyIcon, null);
            } else {
                titleView.setCompoundDrawablesRelativeWithIntrinsicBounds(chat.archived ? CellIcons.archivedIcon : CellIcons.emptyIcon, null,
                        CellIcons.mutedIconLtr, null);
            }
        } else if (chat.hasLocalData && chat.role <= 0) {
            if (SmsApp.isPersianLanguage) {
                titleView.setCompoundDrawablesRelativeWithIntrinsicBounds(CellIcons.localDataIcon, null,
                        chat.archived ? CellIcons.archivedIcon : CellIcons.emptyIcon, null);
            } else {
                titleView.setCompoundDrawablesRelativeWithIntrinsicBounds(chat.archived ? CellIcons.archivedIcon : CellIcons.emptyIcon, null,
                        CellIcons.localDataIcon, null);
            }
        } else if ((chat.role > 0) && chat.muted) {
            if (SmsApp.isPersianLanguage) {
                titleView.setCompoundDrawablesRelativeWithIntrinsicBounds(CellIcons.stateIconA, null,
                        chat.archived ? CellIcons.archivedIcon : CellIcons.emptyIcon, null);
            } else {
                titleView.setCompoundDrawablesRelativeWithIntrinsicBounds(chat.archived ? CellIcons.archivedIcon : CellIcons.emptyIcon, null,
                        CellIcons.stateIconA, null);
            }
        } else if ((chat.role > 0) && !chat.muted) {
            if (SmsApp.isPersianLanguage) {
                titleView.setCompoundDrawablesRelativeWithIntrinsicBounds(CellIcons.stateIconB, null,
                        chat.archived ? CellIcons.archivedIcon : CellIcons.emptyIcon, null);
            } else {
                titleView.setCompoundDrawablesRelativeWithIntrinsicBounds(chat.archived ? CellIcons.archivedIcon : CellIcons.emptyIcon, null,
                        CellIcons.stateIconB, null);
            }
        } else {
            titleView.setCompoundDrawablesRelativeWithIntrinsicBounds(CellIcons.emptyIcon, null, CellIcons.emptyIcon, null);
        }

        titleView.setCompoundDrawablePadding(getResources().getInteger(R.integer.mr_cell_cv_compound_drawable_padding));
    }

    /**
     * Collapses the row to zero height for false and gives it a 72 dp height for true, replacing
     * its layout params with new FrameLayout ones; this overloads rather than overrides
     * View.setVisibility(int).
     */
    public void setVisibility(boolean state) {

        FrameLayout.LayoutParams params1 = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, 0);
        FrameLayout.LayoutParams params2 = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, AppUtils.dpToPx(72.0F));

        if (state == true) {
            this.setLayoutParams(params2);
        } else {
            this.setLayoutParams(params1);
        }
    }

    public void setAvatar(GroupInfo2 chat) {
        // Without an avatar path the placeholder is a round initials drawable; with a path it is a
        // plain circular color drawable. Both set a circular hierarchy and 90 by 90 resize options
        // on avatarView.
        if (TextUtils.isEmpty(chat.getPath())) {
            // lastMessageText holds the color string here; null falls back to a fixed default, and
            // a malformed string makes parseColor throw IllegalArgumentException.
            AvatarDrawable drawable = AvatarDrawable.builder()
                    .beginConfig()
                    .useFont(SmsApp.mediumFont)
                    .endConfig()
                    .buildRound(AppUtils.getInitials(chat.title), Color.parseColor(chat.lastMessageText != null ? chat.lastMessageText : "#dddddd"));
            ImageRequestBuilder request = new ImageRequestBuilder()
                    .setUri(chat.getPath());
            HierarchyBuilder hierarchy = new HierarchyBuilder();
            hierarchy.setPlaceholderImage(drawable);
            request.setHierarchy(hierarchy.setCircular())
                    .setResizeOptions(90, 90)
                    .into(avatarView);
        } else {
            PlaceholderDrawable drawable = new PlaceholderDrawable(Color.parseColor(chat.lastMessageText != null ? chat.lastMessageText : "#dddddd"));
            drawable.setCircular(true);
            ImageRequestBuilder request = new ImageRequestBuilder()
                    .setUri(chat.getPath());
            HierarchyBuilder hierarchy = new HierarchyBuilder();
            hierarchy.setPlaceholderImage(drawable);
            request.setHierarchy(hierarchy.setCircular())
                    .setResizeOptions(90, 90)
                    .into(avatarView);
        }

    }

    public void setLastMessageText(GroupInfo2 chat) {
        try {
            // With no pending typing timer for the chat, the typing animation stops and the styled
            // preview is shown. Otherwise the typing line is redrawn from typingText and the user
            // id kept in memberCount.
            if (ConversationAdapter.getPendingHandlers().get((int) chat.groupId) == null) {
                lastMessageView.stopTyping();
                lastMessageView.setTag(chat.groupId);

                lastMessageView.setText(chat.styledTitle);
                return;
            }
            if (Boolean.valueOf(titleView.getTag().toString())) {
                String displayName = ContactController.getInstance().getDisplayName(chat.memberCount);
                if (displayName.length() > 15) {
                    displayName = displayName.substring(0, 15);
                }
                lastMessageView.setCharacterDelay(80L);
                lastMessageView.showTyping(displayName, true, typingText);
            } else {
                lastMessageView.setCharacterDelay(80L);
                lastMessageView.showTyping("", false, typingText);
            }
        } catch (Exception e) {
            // Failures are logged as an event instead of being thrown, leaving the text view as it
            // was.
            EventLogger.logEvent("conversationCell", "setLastMessageText - > exception=" + e.getMessage());
        }
    }

    /**
     * Synchronized on this cell, so two calls on the same cell cannot interleave.
     */
    synchronized public void setMsgStatus(GroupInfo2 chat) {
        try {
            // State -4, and further down the listed view types, the "deleted" type and state -5,
            // hide the icon; INVISIBLE keeps its space, so the mute icon beside it does not shift.
            if (chat.draft.getState() == -4) {

                statusIcon.setVisibility(View.INVISIBLE);
                statusIcon.setImageDrawable(CellIcons.emptyIcon);
                return;
            }
            if (chat.draft.viewType == 1
                    || chat.draft.viewType == 8
                    || "deleted".equals(chat.draft.type)
                    || chat.draft.viewType == 11
                    || chat.draft.viewType == 3
                    || chat.draft.getState() == -5) {

                statusIcon.setVisibility(View.INVISIBLE);
                statusIcon.setImageDrawable(CellIcons.emptyIcon);
                return;
            }
            statusIcon.setVisibility(View.VISIBLE);
            // Without local data, states -2, 1, 2, 3 and -1 map to error, sent, delivered, seen
            // and pending, and any other state to the empty icon.
            if (!chat.hasLocalData) {
                statusIcon.setImageDrawable(chat.draft.getState() == -2
                        ? CellIcons.errorIcon
                        : chat.draft.getState() == 1
                        ? CellIcons.sentIcon
                        : chat.draft.getState() == 2
                        ? CellIcons.deliveredIcon
                        : chat.draft.getState() == 3
                        ? CellIcons.seenIcon
                        : chat.draft.getState() == -1
                        ? CellIcons.pendingIcon
                        : CellIcons.emptyIcon);
                return;
            }
            // With local data, -1 is pending and any other negative is an error, while a
            // non-negative state uses viewCount: 0 or 1 shows sent and 2 or more seen, e.g. state
            // 2 with viewCount 3 shows seen.
            if (chat.draft.getState() == -1) {
                statusIcon.setImageDrawable(CellIcons.pendingIcon);
            } else if (chat.draft.getState() < 0) {
                statusIcon.setImageDrawable(CellIcons.errorIcon);
            } else if (chat.draft.viewCount <= 1) {
                statusIcon.setImageDrawable(CellIcons.sentIcon);
            } else if (chat.draft.viewCount > 1) {
                statusIcon.setImageDrawable(CellIcons.seenIcon);
            } else {
                statusIcon.setImageDrawable(CellIcons.emptyIcon);
            }
        } catch (Exception e) {
            AppUtils.logException(new Exception(e.getMessage()));
        }
    }

    /**
     * The mute icon and the muted badge background both follow item.muted.
     */
    public void setMute() {
        // A null unread badge, as when no bind has had a positive count yet, just skips the
        // background change.
        if (item.muted) {
            muteIcon.setVisibility(VISIBLE);
            if (unreadBadge != null) {
                AppUtils.setBackground(unreadBadge, AppUtils.getDrawable(R.drawable.unread_muted_cell));
            }
        } else {
            muteIcon.setVisibility(GONE);
            if (unreadBadge != null) {
                AppUtils.setBackground(unreadBadge, AppUtils.getDrawable(R.drawable.chat_unread_style_mini_small));
            }
        }
    }

    /**
     * The badge shows the count when badgeCount is positive and the chat is not ChatroomManager's
     * current one, or is current while isEnabled() is false; otherwise it is hidden, e.g. 5 unread
     * on the current enabled chat hides it.
     */
    private void updateUnreadBadge() {
        if (unreadBadge != null) {
            if (item.badgeCount > 0 && (item.groupId != ChatroomManager.getCurrentGroupId() || item.groupId == ChatroomManager.getCurrentGroupId() && !ChatroomManager.isEnabled())) {
                unreadBadge.setText(AppUtils.formatNumber(item.badgeCount));
                unreadBadge.setVisibility(View.VISIBLE);
            } else if (item.badgeCount > 0 && (item.groupId != ChatroomManager.getCurrentGroupId() || item.groupId == ChatroomManager.getCurrentGroupId() && !ChatroomManager.isEnabled())) {
                unreadBadge.setText(String.valueOf(item.badgeCount));
                unreadBadge.setVisibility(View.VISIBLE);
            } else {
                unreadBadge.setVisibility(View.GONE);
            }
        }
    }
}
