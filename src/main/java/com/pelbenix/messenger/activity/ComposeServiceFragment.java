/*
 * Shows one service chat: a list of messages with an option bar for multi-selection, a header that
 * reflects the group's title, avatar and unread count, and an optional quick-conversation side
 * panel. onViewCreated binds the views, themes them, builds the action bar, and picks a load mode
 * from the group's read markers. It then loads messages into the shared MessageManager cache,
 * which MsgServiceAdapter binds from. Taps and long presses reach handleClickLongClick through a
 * gesture detector, which either opens a per-message menu or grows the selection kept in
 * selectedMessages, selectedCount and menuActions. EventBus handlers update the list, header and
 * music bar; the ASYNC ones post their adapter changes to the UI thread. onResume subscribes and
 * cancels notifications, onPause saves scroll state, and onDestroyView undoes the subscriptions
 * and loader registrations.
 */
package com.pelbenix.messenger.activity;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.afollestad.materialdialogs.GravityEnum;
import com.afollestad.materialdialogs.MaterialDialog;
import com.facebook.drawee.view.SimpleDraweeView;
import com.pelbenix.messenger.R;
import com.pelbenix.messenger.adapter.MsgServiceAdapter;
import com.pelbenix.messenger.adapter.QuickConversationAdapter;
import com.pelbenix.messenger.app.SmsApp;
import com.pelbenix.messenger.demo.Cell.BotCell;
import com.pelbenix.messenger.emoji_library.ui.EmojiTextView;
import com.pelbenix.messenger.emoji_library.ui.EmojiTextViewFixed;
import unnamed.ActionBarMenuListener;
import com.pelbenix.messenger.gallery_picker.Actionbar.ActionBarMenuItem;
import com.pelbenix.messenger.view.AnimateTextView;
import com.pelbenix.messenger.view.WrapLinearLayoutManager;
import com.rey.material.widget.EditText;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

import unnamed.DetailsFragment;
import unnamed.VideoFragment;
import unnamed.PinnedForwardSheet;
import unnamed.OverlayFragment;
import unnamed.DialogItemAdapter;
import unnamed.DialogItemBuilder;
import unnamed.ApiConfig;
import unnamed.AppSettings;
import unnamed.ChatroomManager;
import unnamed.ContactController;
import unnamed.LinkResolver;
import unnamed.MessageManager;
import unnamed.LoadMode;
import unnamed.LayoutParamsFactory;
import unnamed.KeyboardListener;
import unnamed.GroupCountEvent;
import unnamed.MessageDeletedEvent;
import unnamed.MessageUpdateEvent2;
import unnamed.VoicePlayEvent;
import unnamed.MediaEvent;
import unnamed.MediaStateEvent;
import unnamed.PlaybackEvent;
import unnamed.MediaStopEvent;
import unnamed.EmptyEvent;
import unnamed.GroupActionEvent;
import unnamed.ContactUpdateEvent2;
import unnamed.ReplyEvent;
import unnamed.ShareEvent;
import unnamed.SearchTagEvent;
import unnamed.ChatSendEvent;
import unnamed.ChannelErrorEvent;
import unnamed.ChatPinEvent;
import unnamed.GroupInfo2;
import unnamed.NamedId;
import unnamed.ChatMessage;
import unnamed.MqttCommands;
import unnamed.TopicSubscriber;
import unnamed.StickerBottomSheet;
import unnamed.GroupAdminsLoader;
import unnamed.ServiceInfoLoader;
import unnamed.ThemeManager;
import unnamed.EventLogger;
import unnamed.MusicController;
import unnamed.AppUtils;
import unnamed.Preferences;
import unnamed.HttpClient;
import unnamed.HttpCallback;
import unnamed.EditMessageHelper;
import unnamed.ViewPropertyCompat;
import unnamed.ImageRequestBuilder;
import unnamed.HierarchyBuilder;
import unnamed.BaseFragment;
import unnamed.AvatarDrawable;
import unnamed.CacheManager;
import org.greenrobot.eventbus.Subscribe;

/**
 * The fragment owns no message list of its own: every row index used here is an index into
 * MessageManager's static cache, which is cleared when the view is created and again on destroy.
 * Handlers and rows reach the private members through the static forwarding methods near the end.
 */
public class ComposeServiceFragment extends BaseFragment implements KeyboardListener {
    /**
     * Static, so it is shared by every instance. The ChannelErrorEvent handler compares it
     * case-insensitively with the event's request tag. While it is empty, that branch is skipped
     * and only the "empty" branch can run.
     */
    public static String pendingRequestTag;
    /**
     * Used to build the "p/<groupId>/#" topic dropped in onDestroyView. It is compared with the
     * target of a "deleted" group action, which negates it.
     */
    public int groupId;
    /**
     * Key for every ChatroomManager.getGroup lookup and for the "g/<id>/..." topics. Cast to int,
     * it is also the notification id that gets cancelled.
     */
    public long chatRoomId;
    /**
     * Saved first visible row of the quick panel; -1 means nothing saved. The panel's scroll
     * listener sets it together with quickOffset, and the ContactUpdateEvent2 handler restores it
     * after the panel's data is replaced.
     */
    public int quickFirstPosition = -1;
    /**
     * Top pixel of the row at quickFirstPosition, or -1 when that row had no view when the
     * position was saved.
     */
    public int quickOffset = -1;
    public MsgServiceAdapter messageAdapter;
    public ImageView onlineIcon;
    /**
     * Set in onAttach. The gesture detector, header inflation and adapter all use it, so onAttach
     * has to run before onViewCreated, as it does in the fragment lifecycle.
     */
    public MainActivity mainActivity;
    /**
     * True while rows are being multi-selected. While it is set, taps toggle rows instead of
     * opening the menu, and search-tag, send and share events are ignored.
     */
    public boolean selectionMode = false;
    /**
     * Chat background. onViewCreated loads it from preferences, and onResume may load the group's
     * icon URL over it.
     */
    @Nullable
    @BindView(2131296723)
    SimpleDraweeView mDraweeViewBackground;
    @Nullable
    @BindView(2131296360)
    RecyclerView chatList;
    /**
     * Quick-conversation panel. It is shown and hidden by visibility and slid open or closed by
     * its translationX.
     */
    @BindView(2131296262)
    RelativeLayout conversationFrame;
    /**
     * Its background is set only while the quick panel is expanded (see updateShadow).
     */
    @BindView(2131297616)
    FrameLayout shadowFrame;
    /**
     * Rotated 180 degrees while the quick panel is expanded and 0 otherwise.
     */
    @BindView(2131297456)
    ImageView quickConversationArrow;
    @BindView(2131297457)
    FrameLayout quickConversationBottom;
    @BindView(2131296307)
    RecyclerView RVquickConversation;
    /**
     * Multi-selection option bar. It is VISIBLE only while a selection exists and set INVISIBLE
     * again on every exit from selection mode.
     */
    @Nullable
    @BindView(2131296540)
    LinearLayout ln_options;
    /**
     * Shows selectedCount, formatted through AppUtils.formatDigits.
     */
    @Nullable
    @BindView(2131296903)
    TextView tv_select_counter;
    @Nullable
    @BindView(2131296902)
    ImageView icon_copy;
    @Nullable
    @BindView(2131296914)
    ImageView icon_reply;
    @Nullable
    @BindView(2131296904)
    ImageView icon_delete;
    @Nullable
    @BindView(2131296907)
    ImageView icon_fav;
    @Nullable
    @BindView(2131296901)
    ImageView icon_back;
    /**
     * Jump-to-bottom button. setPageDownVisible tags it with 1 when shown and clears the tag when
     * hidden.
     */
    @Nullable
    @BindView(2131297039)
    ImageView iv_down;
    @Nullable
    @BindView(2131296898)
    ImageView ic_forward_quote;
    @Nullable
    @BindView(2131296897)
    ImageView ic_forward;
    @Nullable
    @BindView(2131296717)
    View divider_option_bar;
    @Nullable
    @BindView(2131297502)
    TextView tvReplyBody;
    @Nullable
    @BindView(2131297505)
    EmojiTextView tvReplyName;
    @Nullable
    @BindView(2131297503)
    ImageButton replyPanelClose;
    @Nullable
    @BindView(2131297504)
    ImageView ivReplyIcon;
    /**
     * Server id of the message to open the chat at. It comes from favoriteServerId, the
     * "messageToShow" argument, or the group's createdAt, and is set to 0 once a SpecificMessage
     * load returns messages.
     */
    long messageToShowId;
    boolean isDragging;
    float dragDistance;
    boolean isAnimating;
    /**
     * Becomes true only when the quick panel finishes its open animation, and false when the panel
     * closes. releaseSwipe acts only while it is true.
     */
    boolean canSwipeClose;
    private Unbinder butterKnifeUnbinder;
    private String parentTag;
    private NotificationManager notificationManager;
    /**
     * First message treated as unread when choosing the load mode. It stays -1 when the group's
     * groupId is 0.
     */
    private long firstUnreadId = -1;
    private SimpleDraweeView avatarView;
    private EmojiTextViewFixed titleText;
    private AnimateTextView unreadCountText;
    private TextView muteToggleText;
    /**
     * Messages in the current selection, in the order they were selected. Entries stay here until
     * selection mode is left or a message is deselected.
     */
    List<ChatMessage> selectedMessages = new ArrayList<>();
    /**
     * Names of option-bar actions to hide. updateActionIcons hides the icon of each name present
     * and shows the rest. buildMenuActions adds names and rebuildMenuActions recomputes the set
     * from scratch.
     */
    Set<String> menuActions = new HashSet<>();
    /**
     * Kept in a field so the folder dialog's callback indexes the same list that supplied the item
     * names.
     */
    List<NamedId> folders;
    List<NamedId> choiceList;
    WrapLinearLayoutManager chatLayoutManager;
    QuickConversationAdapter quickAdapter;
    WrapLinearLayoutManager quickLayoutManager;
    /**
     * userScrolled becomes true when the user starts dragging the list, and false when the
     * page-down button is used or shown. unseenMarkerAdded stops more than one unseen marker from
     * being added until leaveChat resets it.
     */
    boolean userScrolled, unseenMarkerAdded;
    /**
     * Cache index of the unseen-marker row. The list scrolls to it when messages arrive while
     * ChatroomManager is disabled.
     */
    int unseenMarkerPosition;
    /**
     * Created on first use by showProgressDialog and reused afterwards. onDetectionResult
     * dismisses it.
     */
    MaterialDialog progressDialog;
    /**
     * Per-message menu dialog. Its item callback dismisses it first, and onDestroyView dismisses
     * it if it is still showing.
     */
    MaterialDialog fastMenuDialog;
    long lastReadMessageId;
    /**
     * Layout params of the quick panel, captured in showQuickConversation. layoutQuickConversation
     * edits and reapplies them.
     */
    RelativeLayout.LayoutParams frameParams;
    /**
     * Raw X of the last ACTION_DOWN on the list. releaseSwipe measures the swipe distance from it.
     */
    float touchStartX;
    /**
     * Read only in onResume. pendingToast and pendingRemoval are acted on only while this is true,
     * and all three are reset when used.
     */
    private boolean pendingRefresh = false;
    private boolean pendingToast = false;
    private boolean pendingRemoval = false;
    /**
     * isSearching and isLocked, together with quickConversationHidden, decide in
     * canShowQuickConversation whether the panel may be shown.
     */
    private boolean isSearching = false;
    private boolean isLocked = false;
    ImageView sortIcon;
    private EditMessageHelper editMessageHelper;
    /**
     * Count of rows selected through taps in selection mode. A long press that starts selection
     * sets it to 1, and it controls the reply and favorite icons.
     */
    int selectedCount = 0;
    /**
     * Folder chosen for favoriting. chooseFavoriteFolder resets it to -1 before asking.
     */
    long selectedFolderId;
    // favorite message
    private boolean forwardSucceeded;
    /**
     * Server id of a favorited message to open the chat at, from the "favoriteServerId" argument;
     * 0 means none.
     */
    long favoriteServerId = 0;
    /**
     * Cache index of the row the option bar's copy and favorite buttons act on. When exactly one
     * row remains selected, it is moved to that row.
     */
    int selectedPosition = 0;
    /**
     * quickConversationExpanded is true while the panel is slid open. quickConversationHidden is
     * set by hideQuickConversation and cleared again by refreshQuickConversation while the panel
     * is collapsed.
     */
    boolean quickConversationExpanded = false;
    boolean quickConversationHidden = false;

    /**
     * Only inflates the layout. All binding and setup wait for onViewCreated, which gets the
     * inflated view.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.compose_service_chat, container, false);
    }

    /**
     * Runs in a fixed order. The cache is cleared and the views are bound before any listener or
     * field uses them. The chat id is read before any ChatroomManager lookup, the adapter is set
     * before any load callback can notify it, and loads and the role request start only for a
     * group with a non-zero groupId.
     */
    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The message cache is static and shared between screens, so rows left from the previous
        // chat are dropped before this chat loads.
        MessageManager.clearMessages();
        // Fills every @BindView field. Most of them are @Nullable, yet the setup below
        // dereferences them directly, so the layout must contain those views.
        butterKnifeUnbinder = ButterKnife.bind(this, view);
        favoriteServerId = getArguments().getLong("favoriteServerId", 0);
        // Records where each touch starts and hands ACTION_UP to releaseSwipe. It returns false so
        // the RecyclerView still scrolls and the item touch listener still sees the gesture.
        chatList.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    touchStartX = event.getRawX();
                } else if (event.getAction() == MotionEvent.ACTION_UP) {
                    releaseSwipe(event);
                }
                return false;
            }
        });
        // Item-level gestures go through a GestureDetector. onInterceptTouchEvent returns true
        // only when the detector handled the event, such as a tap that onSingleTapUp consumed, so
        // the list intercepts that event instead of the row's own views.
        chatList.addOnItemTouchListener(new RecyclerView.OnItemTouchListener() {
            // Built when the listener object is created, using mainActivity as context, so
            // onAttach must already have set it.
            public GestureDetector gestureDetector = new GestureDetector(mainActivity, new GestureDetector.SimpleOnGestureListener() {
                @Override
                public boolean onSingleTapUp(MotionEvent event) {
                    View childView = chatList.findChildViewUnder(event.getX(), event.getY());
                    // A bot's row (its form's fields, its buttons) takes its own taps.
                    if (childView instanceof BotCell) return false;
                    // A tap on the row's action button (download, open, cancel) or on a contact's "Save contact" is left to it.
                    View action = childView == null ? null : childView.findViewById(R.id.control_frame);
                    if (action == null && childView != null) action = childView.findViewById(R.id.addContact);
                    if (action != null && action.isShown()) {
                        // Converts the tap from list-local coordinates to the action view's own
                        // coordinates: list window origin, plus the local point, minus the
                        // action's window origin. For example, a list at window (0,200), a tap at
                        // local (50,300) and an action at (40,480) give (10,20), which is inside
                        // an action at least 11 by 21 pixels.
                        int[] at = new int[2], list = new int[2];
                        action.getLocationInWindow(at);
                        chatList.getLocationInWindow(list);
                        float x = list[0] + event.getX() - at[0], y = list[1] + event.getY() - at[1];
                        // A tap inside a visible action view returns false, so the row's own click
                        // handling for that view runs.
                        if (x >= 0 && y >= 0 && x < action.getWidth() && y < action.getHeight()) return false;
                    }
                    if (childView != null) {
                        // 2 is the click code in handleClickLongClick. Returning true marks the
                        // tap consumed, which makes the list intercept it.
                        handleClickLongClick(2, chatList.getChildAdapterPosition(childView), childView);
                        return true;
                    }
                    return false;
                }

                @Override
                public void onLongPress(MotionEvent event) {
                    View childView = chatList.findChildViewUnder(event.getX(), event.getY());
                    if (childView != null) {
                        // 0 is the long-click code. Long presses are not consumed, so the list
                        // keeps normal scrolling afterwards.
                        handleClickLongClick(0, chatList.getChildAdapterPosition(childView), childView);
                    }
                }
            });

            @Override
            public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e) {
                return gestureDetector.onTouchEvent(e);
            }

            @Override
            public void onTouchEvent(RecyclerView rv, MotionEvent e) {
            }

            @Override
            public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {
            }
        });
        // Colours come from ThemeManager keys, so a theme change needs the screen rebuilt to show
        // here.
        mDraweeViewBackground.setBackgroundColor(ThemeManager.getColor("chatBackground"));
        ln_options.setBackgroundColor(ThemeManager.getColor("windowBackground"));
        icon_back.setColorFilter(ThemeManager.getColor("listIcon"), PorterDuff.Mode.SRC_IN);
        tv_select_counter.setTextColor(ThemeManager.getColor("listIcon"));
        icon_reply.setColorFilter(ThemeManager.getColor("listIcon"), PorterDuff.Mode.SRC_IN);
        icon_copy.setColorFilter(ThemeManager.getColor("listIcon"), PorterDuff.Mode.SRC_IN);
        ic_forward_quote.setColorFilter(ThemeManager.getColor("listIcon"), PorterDuff.Mode.SRC_IN);
        ic_forward.setColorFilter(ThemeManager.getColor("listIcon"), PorterDuff.Mode.SRC_IN);
        icon_delete.setColorFilter(ThemeManager.getColor("listIcon"), PorterDuff.Mode.SRC_IN);
        divider_option_bar.setBackgroundColor(ThemeManager.getColor("listDivider"));

        tv_select_counter.setTypeface(SmsApp.digitRegularFont);
        Context context = getActivity();
        chatLayoutManager = new WrapLinearLayoutManager(context);
        chatLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        // Stack-from-end keeps a short chat pinned to the bottom, next to the newest messages. A
        // null item animator makes notify calls redraw rows without change animations.
        chatLayoutManager.setStackFromEnd(true);
        chatList.setLayoutManager(chatLayoutManager);
        chatList.setItemAnimator(null);
        tv_select_counter.setTypeface(SmsApp.regularFont);
        // Forces a scroll to the newest message and clears the user-scrolled flag.
        iv_down.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                scrollToBottom(true);
                userScrolled = false;
            }
        });
        // Deletes every selected message through MessageManager, then leaves selection mode. When
        // nothing is selected the tap does nothing.
        icon_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (selectedMessages.size() > 0) {
                    MessageManager.deleteMessages(selectedMessages, false);
                    selectionMode = false;
                    messageAdapter.clearSelection();
                    ln_options.setVisibility(View.INVISIBLE);
                    selectedMessages.clear();
                }
            }
        });
        // Copies only the row at selectedPosition, even when several rows are selected.
        icon_copy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (selectedMessages.size() > 0) {
                    copyMessageText(selectedPosition);
                }
            }
        });
        // true and false become each message's forwardWithHeader value in collectSelectedMessages.
        ic_forward.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                collectSelectedMessages(true);
            }
        });
        ic_forward_quote.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                collectSelectedMessages(false);
            }
        });
        // favorite button click
        icon_fav.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                chooseFavoriteFolder(-1);
            }
        });
        // back button click
        icon_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectedMessages.clear();
                for (int index = 0; index < MessageManager.getMessageCache().size(); index++) {
                    MessageManager.getMessageAt(index).selected = false;
                }
                selectionMode = false;
                messageAdapter.clearSelection();
                ln_options.setVisibility(View.INVISIBLE);
            }
        });
        editMessageHelper = new EditMessageHelper(); // init sound ringtone for sending and receiving sound
        // Status 0 or 1 loads the preferred drawable resource (chat_bg_1 by default). Status 2
        // loads the stored file path, falling back to the resource when the file is gone. Any
        // other status leaves only the theme colour set above.
        int chatImageStatus = Preferences.getInstance().get("CHAT_IMAGE_STATUS", 0);
        if (chatImageStatus == 0 || chatImageStatus == 1) {
            int model = Preferences.getInstance().get("CHAT_IMAGE_RESOURCE", R.drawable.chat_bg_1);
            // Decoding is resized to the screen width and to the screen height minus the status
            // bar.
            new ImageRequestBuilder().setResourceId(model)
                    .setResizeOptions(AppUtils.screenSize.x, AppUtils.screenSize.y - AppUtils.getStatusBarHeight())
                    .into(mDraweeViewBackground);
        } else if (chatImageStatus == 2) {
            String path = Preferences.getInstance().get("CHAT_IMAGE_PATH", "");
            if (!(new File(path)).exists()) {
                int model = Preferences.getInstance().get("CHAT_IMAGE_RESOURCE", R.drawable.chat_bg_1);
                new ImageRequestBuilder().setResourceId(model)
                        .setResizeOptions(AppUtils.screenSize.x, AppUtils.screenSize.y - AppUtils.getStatusBarHeight())
                        .into(mDraweeViewBackground);
            } else {
                new ImageRequestBuilder().setUri("file://" + path)
                        .setResizeOptions(AppUtils.screenSize.x, AppUtils.screenSize.y - AppUtils.getStatusBarHeight())
                        .into(mDraweeViewBackground);
            }

        }
        // Uses the older setOnScrollListener, which replaces rather than adds a listener. Dragging
        // marks userScrolled, and each scroll re-evaluates the page-down button.
        chatList.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                if (newState == RecyclerView.SCROLL_STATE_DRAGGING) {
                    userScrolled = true;
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                if (MessageManager.getMessageCache().isEmpty() || messageAdapter.getItemCount() == 0)
                    return;
                // The button shows while at least two rows lie below the last fully visible one.
                // With 50 items, a last visible position of 47 gives 49 < 50, so the button shows;
                // a position of 48 gives 50, so it hides.
                setPageDownVisible(chatLayoutManager.findLastCompletelyVisibleItemPosition() + 2 < messageAdapter.getItemCount());
            }
        });
        // chatRoomId changes only when the argument is non-zero, so a missing argument keeps the
        // field's current value, 0 for a new fragment.
        long requestedChatRoomId = getArguments().getLong("chatRoomId");
        if (requestedChatRoomId != 0)
            chatRoomId = getArguments().getLong("chatRoomId");
        ChatroomManager.setCurrentGroupId(chatRoomId);

        // A parent tag of "search" forces the load below to open at messageToShowId.
        parentTag = getArguments().getString("parent", "");
        favoriteServerId = getArguments().getLong("favoriteServerId", 0);
        // Opening from a favorite clears the group's unreadFlag and targets that message. Without
        // a favorite, the "messageToShow" argument is used, or the group's createdAt when it is 0
        // or negative.
        if (favoriteServerId > 0) {
            messageToShowId = favoriteServerId;
            ChatroomManager.getGroup(chatRoomId).unreadFlag = 0;
        } else {
            messageToShowId = getArguments().getLong("messageToShow", 0);
            if (messageToShowId <= 0) {
                messageToShowId = ChatroomManager.getGroup(chatRoomId).createdAt;
            }
        }

        LayoutInflater inflater = mainActivity.getLayoutInflater();
        View headerView = inflater.inflate(R.layout.simple_make_compose_action_view, null, false);
        // The empty click listener makes the header clickable without any action.
        headerView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        avatarView = (SimpleDraweeView) headerView.findViewById(R.id.contact_avatar);
        titleText = (EmojiTextViewFixed) headerView.findViewById(R.id.header_title_text);
        onlineIcon = (ImageView) headerView.findViewById(R.id.online_icon);
        unreadCountText = (AnimateTextView) headerView.findViewById(R.id.unreadCountText);
        titleText.setTypeface(SmsApp.mediumFont);
        titleText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14f);
        unreadCountText.setTypeface(SmsApp.digitRegularFont);
        createActionBar(mainActivity);
        // The header goes first in the action bar. It is gravity-aligned left when
        // SmsApp.isPersianLanguage is set and right otherwise, with the remaining numbers passed
        // on as LayoutParamsFactory arguments.
        actionBar.addView(headerView, 0, LayoutParamsFactory.create(ViewGroup.LayoutParams.WRAP_CONTENT, -1.0f,
                (SmsApp.isPersianLanguage ? Gravity.LEFT : Gravity.RIGHT) | Gravity.TOP, 56, 0, 40, 0));
        // The menu gets sub-items with ids 1, 3 and 4. These ids must match the branches of the
        // click listener below.
        ActionBarMenuItem item = actionBar.createMenu().addItem(0, 2131231487);
        item.addSubItem(1, mainActivity.getString(R.string.text_info));
        // The mute item's text follows the group's pinned flag, the same rule ChatPinEvent and the
        // menu handler use.
        muteToggleText = item.addSubItem(3
                , ChatroomManager.getGroup(chatRoomId).pinned ? mainActivity.getString(R.string.text_unmute) : mainActivity.getString(R.string.text_mute)
        );
        item.addSubItem(4, mainActivity.getString(R.string.report_chat_title));
        item.setSpacing(-1);
        // The action bar takes the layout's toolbar's slot, at the same child index in the same
        // parent, so sibling order and layout rules stay as inflated.
        View oldToolbar = view.findViewById(R.id.toolbar);
        ViewGroup parent = (ViewGroup) oldToolbar.getParent();
        int index = parent.indexOfChild(oldToolbar);
        parent.removeView(oldToolbar);
        parent.addView(actionBar, index);

        // Id 1 opens the details screen as a child fragment on the back stack. Id 3 lets
        // ServiceChatMenuListener toggle the state and then rereads the pinned flag for the item
        // text. Id 4 is handed to the same listener class.
        actionBar.setActionBarMenuOnItemClick(new ActionBarMenuListener() {
            @Override
            public void onItemClick(final int id) {
                if (id == 1) {
                    Bundle bundle = new Bundle();
                    bundle.putLong("chatRoomId", chatRoomId);
                    getChildFragmentManager().beginTransaction().add(R.id.full_screen_content, DetailsFragment.newInstance(bundle), null).addToBackStack(null).commitAllowingStateLoss();
                } else if (id == 3) {
                    new ServiceChatMenuListener(ComposeServiceFragment.this).onItemClick(3);
                    muteToggleText.setText(ChatroomManager.getGroup(chatRoomId).pinned ? mainActivity.getString(R.string.text_unmute) : mainActivity.getString(R.string.text_mute));
                } else if (id == 4) {
                    new ServiceChatMenuListener(ComposeServiceFragment.this).onItemClick(4);
                }
            }
        });
        // Copied into a final local so the HTTP callback below can use it.
        final long chatroomGroupId = ChatroomManager.getGroup(chatRoomId).groupId;
        int roleValue = ChatroomManager.getGroup(chatRoomId).role;
        // A group with unread badges triggers ChatroomManager.applyFolder with folder 1 and the
        // selected ids.
        if (ChatroomManager.getGroup(chatRoomId).badgeCount > 0) {
            ChatroomManager.applyFolder(1L, ChatroomManager.getSelectedIds());
        }
        // Both branches start with the quick panel hidden. Only with payments on and the
        // quick-conversation preference set are chatrooms loaded, and each change callback then
        // rebuilds the panel.
        if (AppSettings.getInstance().paymentsEnabled) {
            conversationFrame.setVisibility(View.GONE);
            quickConversationBottom.setVisibility(View.GONE);
            boolean quickConversationEnabled = Preferences.getInstance().get("CHAT_QUICK_CONVERSATION_ENABLE", false);
            if (quickConversationEnabled) {
                ChatroomManager.loadChatrooms(1, ChatroomManager.categoryId, 1L, new ChatroomManager.ChatRoomChanges() {
                    @Override
                    public void onChanged(final int changes, final List<Long> affectedIds, final boolean immediate) {
                        showQuickConversation(getView(), true);
                    }
                });
            }
        } else {
            conversationFrame.setVisibility(View.GONE);
            quickConversationBottom.setVisibility(View.GONE);
        }
        // Registration is checked first so a second onViewCreated does not register twice.
        if (!SmsApp.getImageLoader().isRegistered(this)) {
            SmsApp.getImageLoader().register(this);
        }
        // 200 dp converted to pixels and rounded, for example 400 at a density of 2.0.
        SmsApp.appMode = Math.round(AppUtils.density * 200.0F);
        getActivity().overridePendingTransition(R.anim.slide_up, R.anim.slide_down);
        // The adapter gets the group, the edit helper and this fragment. itemListener is set after
        // setAdapter, before any load callback notifies it.
        messageAdapter = new MsgServiceAdapter(mainActivity, chatRoomId, ChatroomManager.getGroup(chatRoomId), editMessageHelper, this);
        chatList.setAdapter(messageAdapter);
        messageAdapter.itemListener = new ServiceMessageItemClickListener(this);
        // Marking read, choosing a load mode, starting the adapter's loader and requesting role
        // data all happen only for a group with a non-zero groupId.
        if (ChatroomManager.getGroup(chatRoomId).groupId != 0) {
            if (ChatroomManager.getGroup(chatRoomId).groupId != 0) {
                ChatroomManager.markReadUpTo(ChatroomManager.getGroup(chatRoomId).lastReadId);
                ChatroomManager.setHasUnread(ChatroomManager.getGroup(chatRoomId).badgeCount > 0);
                MessageManager.updateLastServerId(chatRoomId);
                // When the last deleted id equals the last read id, the first unread is the next
                // id; otherwise the last read id itself. With both at 120 the result is 121; with
                // last read 130 and deleted 120 it is 130.
                if (ChatroomManager.getGroup(chatRoomId).deletedMessageId == ChatroomManager.getGroup(chatRoomId).lastReadId) {
                    firstUnreadId = ChatroomManager.getGroup(chatRoomId).deletedMessageId + 1;
                } else {
                    firstUnreadId = ChatroomManager.getGroup(chatRoomId).lastReadId;
                }
                EventLogger.logEvent("loadMessage"
                        , " lastMessage : " + ChatroomManager.getGroup(chatRoomId).draft.serverId
                                + " Last Read : " + ChatroomManager.getGroup(chatRoomId).lastReadId
                                + " Last Visit: " + ChatroomManager.getGroup(chatRoomId).createdAt
                );

                // A jump target past the deleted range, or opening from search, loads around
                // messageToShowId. Since messageToShowId falls back to createdAt, this branch runs
                // whenever that value is above deletedMessageId.
                if ("search".equalsIgnoreCase(parentTag) || (messageToShowId > 0 && messageToShowId > ChatroomManager.getGroup(chatRoomId).deletedMessageId)) {
                    MessageManager.loadMessages(chatRoomId, LoadMode.SpecificMessage, messageToShowId, new MessageManager.MessageChanges() {
                        @Override
                        public void onMessagesChanged(Collection<ChatMessage> messages, LoadMode loadMode) {
                            if (messages != null) {
                                messageToShowId = 0;
                                messageAdapter.notifyDataSetChanged();
                                setPageDownVisible(true);
                            }
                        }
                    });
                } else {
                    // A hidden group loads a Preview around its draft server id, then refreshes
                    // the header and scrolls to the bottom.
                    if (ChatroomManager.getGroup(chatRoomId).hidden) {
                        MessageManager.loadMessages(chatRoomId, LoadMode.Preview, ChatroomManager.getGroup(chatRoomId).draft.serverId
                                , new MessageManager.MessageChanges() {
                                    @Override
                                    public void onMessagesChanged(Collection<ChatMessage> messages, LoadMode loadMode) {
                                        if (messages != null) {
                                            refreshHeader();
                                            messageAdapter.notifyDataSetChanged();
                                            scrollToBottom(false);
                                        }
                                    }
                                });
                    } else {
                        if (favoriteServerId > 0) {
                            MessageManager.loadMessages(chatRoomId, LoadMode.SpecificMessage, favoriteServerId, new MessageManager.MessageChanges() {
                                @Override
                                public void onMessagesChanged(Collection<ChatMessage> messages, LoadMode loadMode) {
                                    if (messages != null) {
                                        messageToShowId = 0;
                                        messageAdapter.notifyDataSetChanged();
                                        setPageDownVisible(true);
                                    }
                                }
                            });
                        } else {
                            // When nothing is unread past the draft server id, loading starts one
                            // past the newest known id. A negative draft server id is replaced by
                            // the largest stored server id, so -1 with a stored maximum of 500
                            // loads from 501.
                            if (firstUnreadId >= ChatroomManager.getGroup(chatRoomId).draft.serverId) {
                                EventLogger.logEvent("loadMessage", "Start Load Message - 1");
                                long messageId = ChatroomManager.getGroup(chatRoomId).draft.serverId;
                                if (ChatroomManager.getGroup(chatRoomId).draft.serverId < 0) {
                                    messageId = SmsApp.dataManager.getMaxServerId(chatRoomId);
                                }
                                MessageManager.loadMessages(chatRoomId, LoadMode.Load, messageId + 1, new MessageManager.MessageChanges() {
                                    @Override
                                    public void onMessagesChanged(Collection<ChatMessage> messages, LoadMode loadMode) {
                                        if (messages != null) {
                                            messageAdapter.notifyDataSetChanged();
                                            scrollToBottom(false);
                                        }
                                    }
                                });
                            } else {
                                // With unread badges, loading starts at firstUnreadId. It does not
                                // scroll to the bottom, so the list opens at the unread part.
                                if (ChatroomManager.getGroup(chatRoomId).badgeCount > 0) {
                                    EventLogger.logEvent("loadMessage", "Start Load Message - 2");
                                    MessageManager.loadMessages(chatRoomId, LoadMode.Load, firstUnreadId, new MessageManager.MessageChanges() {
                                        @Override
                                        public void onMessagesChanged(Collection<ChatMessage> messages, LoadMode loadMode) {
                                            if (messages != null) {
                                                messageAdapter.notifyDataSetChanged();
                                            }
                                        }
                                    });
                                } else {
                                    // No unread badges: same start point as the first case, one
                                    // past the newest known id, then a scroll to the bottom.
                                    EventLogger.logEvent("loadMessage", "Start Load Message - 3");
                                    long messageId = ChatroomManager.getGroup(chatRoomId).draft.serverId;
                                    if (ChatroomManager.getGroup(chatRoomId).draft.serverId < 0) {
                                        messageId = SmsApp.dataManager.getMaxServerId(chatRoomId);
                                    }
                                    MessageManager.loadMessages(chatRoomId, LoadMode.Load, messageId + 1, new MessageManager.MessageChanges() {
                                        @Override
                                        public void onMessagesChanged(Collection<ChatMessage> messages, LoadMode loadMode) {
                                            if (messages != null) {
                                                messageAdapter.notifyDataSetChanged();
                                                scrollToBottom(false);
                                            }
                                        }
                                    });
                                }
                            }
                        }
                    }
                }
            }

            // The adapter is registered with the image loader once, and its loader thread is
            // started only when none exists.
            if (!SmsApp.getImageLoader().isRegistered(messageAdapter)) {
                SmsApp.getImageLoader().register(messageAdapter);
                if (messageAdapter.loaderThread == null) {
                    messageAdapter.startLoader();
                }
            }
            // When the group's role has no entry in roleFlags, a ServiceInfoLoader is created for
            // it. The group's JSON is fetched from baseUrl + "/group/<id>.json", and a successful
            // finish creates a GroupAdminsLoader. Errors are ignored.
            if (!ApiConfig.roleFlags.containsKey(roleValue)) {
                new ServiceInfoLoader(roleValue);
                String serviceInfoUrl = ApiConfig.baseUrl + "/group/" + chatroomGroupId + ".json";
                new HttpClient().request(serviceInfoUrl, 0, new HttpCallback() {
                    @Override
                    public void onFinish(String result, int statusCode, String extras) {
                        new GroupAdminsLoader(chatroomGroupId, true);
                    }

                    @Override
                    public void onError(String error, int statusCode, String extras) {
                    }
                });
            }
        }
    }

    /**
     * The cast assumes any Activity host is a MainActivity. A non-Activity context leaves
     * mainActivity null.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof Activity) {
            mainActivity = (MainActivity) context;
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    /**
     * Makes this chat the current one again: it enables ChatroomManager, subscribes to
     * "g/<id>/mc", syncs the music bar, header and pending flags, and cancels notifications. All
     * of this is in one try, so the first failure skips the rest, and the error is only logged.
     */
    @Override
    public void onResume() {
        super.onResume();
        ChatroomManager.setEnabled(true);
        ((MainActivity) getActivity()).setContentVisible(true);
        try {
            ChatroomManager.setCurrentGroupId(chatRoomId);
            TopicSubscriber sub = TopicSubscriber.getInstance();
            sub.subscribe("g/" + chatRoomId + "/mc");
            // The music bar is hidden only when nothing is playing and playback is not paused.
            showSelectionBar(!MusicController.getInstance().isPlaying2() && !MusicController.getInstance().playbackPaused ? View.GONE : View.VISIBLE);
            // With an icon URL, the background is reloaded from it, passing the current background
            // drawable as the hierarchy background.
            if (!TextUtils.isEmpty(ChatroomManager.getGroup(chatRoomId).extra.iconUrl)) {
                ImageRequestBuilder requestBuilder = new ImageRequestBuilder()
                        .setUri(ChatroomManager.getGroup(chatRoomId).extra.iconUrl);
                HierarchyBuilder hierarchy = new HierarchyBuilder();
                hierarchy.setBackground(mDraweeViewBackground.getDrawable());
                requestBuilder.setHierarchy(hierarchy).into(mDraweeViewBackground);
            }
            refreshHeader();
            if (pendingRefresh) {
                pendingRefresh = false;
                if (pendingToast) {
                    pendingToast = false;
                    AppUtils.showToast(SmsApp.appContext.getString(R.string.copy_to_clipboard));
                }
                // Removes the first cached row and tells the adapter in the same step, keeping
                // cache and adapter positions aligned.
                if (pendingRemoval) {
                    pendingRemoval = false;
                    MessageManager.removeMessageAt(0);
                    messageAdapter.notifyItemRemoved(0);
                }
            }
            // Set on every resume and cleared in onDestroy. It re-evaluates the page-down button
            // each time the adapter reports an update.
            messageAdapter.listener = new MsgServiceAdapter.ListChangeListener() {
                @Override
                public void onListUpdated(int position) {
                    setPageDownVisible(chatLayoutManager.findLastCompletelyVisibleItemPosition() + 2 < messageAdapter.getItemCount());
                }

                @Override
                public void onEmptyList() {
                }
            };
            notificationManager = (NotificationManager) getActivity()
                    .getSystemService(Context.NOTIFICATION_SERVICE);
            // The long chat id is cast to int, so only its low 32 bits form the notification id;
            // 4294967297 becomes 1. A second, fixed id is cancelled too.
            notificationManager.cancel((int) chatRoomId);
            notificationManager.cancel(1367);

            SmsApp.setNotificationOnScreen(false);
        } catch (Exception e) {
            AppUtils.logError(ComposeServiceFragment.class, "onResume");
        }

        // Runs on the message executor 60 seconds after each resume, even if the screen has closed
        // by then.
        MessageManager.getMessageExecutor().postDelayed(new Runnable() {
            @Override
            public void run() {
                ChatroomManager.updateLastVisit(chatRoomId);
            }
        }, 60000);

    }

    /**
     * Saves the last-visible marker, then the server ids of the first and last visible rows and
     * the first row's top pixel. When no row is visible the positions are RecyclerView.NO_POSITION
     * (-1); whatever that causes lands in the catch and is logged.
     */
    @Override
    public void onPause() {
        try {
            saveScrollPosition();
            int firstPosition = chatLayoutManager.findFirstVisibleItemPosition();
            int lastPosition = chatLayoutManager.findLastVisibleItemPosition();
            ChatroomManager.saveScrollState(chatRoomId, MessageManager.getMessageAt(firstPosition).serverId
                    , MessageManager.getMessageAt(lastPosition).serverId
                    , chatList.findViewHolderForAdapterPosition(firstPosition).itemView.getTop()
            );
        } catch (Exception e) {
            AppUtils.logError();
        }
        super.onPause();
    }


    /**
     * Clears the adapter's listener and the shared cache before the fragment goes away, then saves
     * the last-visible marker from the group's draft id, which does not depend on the cache.
     */
    @Override
    public void onDestroy() {
        try {
            ((MainActivity) getActivity()).setContentVisible(false);
            messageAdapter.listener = null;
            MessageManager.clearMessages();
            saveScrollPosition();
        } catch (Exception e) {
            AppUtils.logError(ComposeServiceFragment.class, "onDestroy");
        }
        super.onDestroy();
    }

    /**
     * Tears down in order: image loader registration, the menu dialog, the download manager,
     * caches, per-row topics, the adapter's loader thread, the chat topics, bindings and the
     * current group. It is one try block, so an exception stops the remaining steps.
     */
    @Override
    public void onDestroyView() {
        try {
            SmsApp.getImageLoader().unregister(this);
            if (fastMenuDialog != null && fastMenuDialog.isShowing()) {
                fastMenuDialog.dismiss();
            }
            if (MusicController.getInstance().downloadManager != null) {
                MusicController.getInstance().downloadManager.release();
            }
            CacheManager.clearCache();
            CacheManager.trimMemory();
            int firstPosition = chatLayoutManager.findFirstVisibleItemPosition();
            int lastPosition = chatLayoutManager.findLastVisibleItemPosition();
            // The per-row loop runs only when the last visible position is above 0. Rows 3 to 7
            // give five "g/<id>/<serverId>" unsubscribes, but a single row at position 0 gives
            // none.
            if (lastPosition > 0) {
                while (firstPosition <= lastPosition) {
                    TopicSubscriber.getInstance().unsubscribe("g/" + chatRoomId + "/" + MessageManager.getMessageAt(firstPosition).serverId);
                    RecyclerView.ViewHolder viewHolder = chatList.findViewHolderForAdapterPosition(firstPosition);
                    if (SmsApp.getImageLoader().isRegistered(viewHolder)) {
                        SmsApp.getImageLoader().unregister(viewHolder);
                    }
                    firstPosition++;
                }
            }
            if (SmsApp.getImageLoader().isRegistered(messageAdapter)) {
                SmsApp.getImageLoader().unregister(messageAdapter);
                // The running flag is cleared before the interrupt, and the thread reference is
                // dropped only when it was not already interrupted.
                messageAdapter.running = false;
                if (!messageAdapter.loaderThread.isInterrupted()) {
                    messageAdapter.loaderThread.interrupt();
                    messageAdapter.loaderThread = null;
                }
            }
            TopicSubscriber sub = TopicSubscriber.getInstance();
            sub.unsubscribe("g/" + chatRoomId + "/mc");
            sub.unsubscribe("p/" + groupId + "/#");
            if (butterKnifeUnbinder != null) {
                butterKnifeUnbinder.unbind();
            }
            ChatroomManager.resetCurrentGroup(chatRoomId);
        } catch (Exception e) {
            AppUtils.logError(ComposeServiceFragment.class, "onDestroyView");
        }
        super.onDestroyView();
    }

    /**
     * A group with groupId 0 pops the whole activity back stack and returns. Otherwise it resets
     * the unseen-marker flag, cancels notifications, saves the scroll marker and forces a scroll
     * to the bottom. notificationManager is set in onResume, so this needs a prior resume.
     */
    public final void leaveChat() {
        ChatroomManager.setEnabled(true);
        refreshQuickConversation();
        if (ChatroomManager.getGroup(chatRoomId).groupId == 0) {
            try {
                getActivity().getSupportFragmentManager().popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return;
        }
        unseenMarkerAdded = false;
        notificationManager.cancel((int) chatRoomId);
        notificationManager.cancel(1367);
        SmsApp.setNotificationOnScreen(false);
        saveScrollPosition();
        scrollToBottom(true);
        if (!MessageManager.getMessageCache().isEmpty()) {
            MusicController.getInstance();
        }
    }

    /**
     * Only types listed in ApiConfig.favoriteTypes can start or join a multi-selection.
     */
    private static boolean isFavoriteType(ChatMessage messageObject) {
        if (ApiConfig.favoriteTypes.contains(messageObject.type)) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Adds, for one message, the names of actions to hide; it never removes names. A local-only
     * message hides forward. Stickers and contacts hide favorite. Non-text messages with no data
     * hide copy. Local-only messages, or any selection of more than one, hide reply. A positive
     * role hides reply and delete, plus forward and copy unless its role flag is true. A muted or
     * locally stored group with no unread badge hides delete, except for rows with viewType 2.
     */
    final void buildMenuActions(ChatMessage messageObject, boolean updateIcons) {
        if (messageObject.getLocalId() <= 0) {
            menuActions.add("forward");
        }
        if ("msgSticker".equalsIgnoreCase(messageObject.type)
                || "msgContact".equalsIgnoreCase(messageObject.type)) {
            menuActions.add("favorite");
        }
        if (!"msgText".equalsIgnoreCase(messageObject.type) && TextUtils.isEmpty(messageObject.data)) {
            menuActions.add("copy");
        }
        if (messageObject.getLocalId() <= 0 || selectedMessages.size() > 1) {
            menuActions.add("reply");
        }
        if (ChatroomManager.getGroup(chatRoomId).role > 0) {
            menuActions.add("reply");
            menuActions.add("delete");
            if (!ApiConfig.roleFlags.containsKey(ChatroomManager.getGroup(chatRoomId).role)
                    || !ApiConfig.roleFlags.get(ChatroomManager.getGroup(chatRoomId).role)) {
                menuActions.add("forward");
                menuActions.add("copy");
            }
        }
        if ((ChatroomManager.getGroup(chatRoomId).muted || ChatroomManager.getGroup(chatRoomId).hasLocalData)
                && ChatroomManager.getUnreadBadge().intValue() <= 0
                && messageObject.viewType != 2
                )
            menuActions.add("delete");
        if (updateIcons) {
            updateActionIcons();
        }
    }

    /**
     * Needed after a deselection, since buildMenuActions can only add names. Clearing and
     * replaying every remaining message gives the union for the current selection, and an empty
     * selection shows every icon the favorite rule allows.
     */
    final void rebuildMenuActions() {
        menuActions.clear();
        for (int index = 0; index < selectedMessages.size(); index++) {
            buildMenuActions(selectedMessages.get(index), false);
        }
        updateActionIcons();
    }

    /**
     * Each action name in menuActions hides its icon and each missing name shows it; forward
     * controls both forward icons. Favorite has extra rules: hidden when voice is disabled, when
     * "favorite" is listed, or when more than one row is counted.
     */
    private void updateActionIcons() {
        if (menuActions.contains("copy")) {
            icon_copy.setVisibility(View.GONE);
        } else {
            icon_copy.setVisibility(View.VISIBLE);
        }
        if (menuActions.contains("forward")) {
            ic_forward_quote.setVisibility(View.GONE);
            ic_forward.setVisibility(View.GONE);
        } else {
            ic_forward_quote.setVisibility(View.VISIBLE);
            ic_forward.setVisibility(View.VISIBLE);
        }
        if (!AppSettings.getInstance().voiceEnabled) {
            icon_fav.setVisibility(View.GONE);
        } else if (menuActions.contains("favorite")
                || selectedCount > 1) {
            icon_fav.setVisibility(View.GONE);
        } else {
            icon_fav.setVisibility(View.VISIBLE);
        }
        if (menuActions.contains("reply")) {
            icon_reply.setVisibility(View.GONE);
        } else {
            icon_reply.setVisibility(View.VISIBLE);
        }
        if (menuActions.contains("delete")) {
            icon_delete.setVisibility(View.GONE);
        } else {
            icon_delete.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Only while ChatroomManager is enabled. The saved value is the group's draft server id, not
     * the list's visible position.
     */
    final void saveScrollPosition() {
        if (ChatroomManager.isEnabled()) {
            try {
                ChatroomManager.saveLastVisible(chatRoomId, ChatroomManager.getGroup(chatRoomId).draft.serverId);
            } catch (Exception e) {
                AppUtils.logException(e);
            }
        }
    }

    /**
     * Builds the per-message menu from string labels, then matches taps by comparing those labels.
     * Pin is offered for a muted, not hidden group. Forward, copy, save and favorite are offered
     * only when the role's flag is true. With neither, no dialog opens at all, so share, select
     * and link need at least one of them.
     */
    private void openFastMenu(final int position) {
        try {
            final ChatMessage messageObject = MessageManager.getMessageAt(position);
            List<String> dialogItems = new ArrayList<>();
            if (ChatroomManager.getGroup(chatRoomId).muted && !ChatroomManager.getGroup(chatRoomId).hidden) {
                dialogItems.add(getString(R.string.text_pin));
            }
            if (ApiConfig.roleFlags.containsKey(ChatroomManager.getGroup(chatRoomId).role)
                    && ApiConfig.roleFlags.get(ChatroomManager.getGroup(chatRoomId).role)) {
                dialogItems.add(getString(R.string.text_forward));
                // Text messages can always be copied; other types only when they carry data.
                if ("msgText".equalsIgnoreCase(messageObject.type)) {
                    dialogItems.add(getString(R.string.text_copy));
                } else if (!TextUtils.isEmpty(messageObject.data)) {
                    dialogItems.add(getString(R.string.text_copy));
                }
                // Captioned media with a non-empty caption gets a save item: gallery for images
                // and videos, downloads for other types.
                if (ApiConfig.captionTypes.contains(messageObject.type)
                        && !TextUtils.isEmpty(messageObject.caption)) {
                    if ("msgImage".equalsIgnoreCase(messageObject.type)
                            || "msgVideo".equalsIgnoreCase(messageObject.type)) {
                        dialogItems.add(getString(R.string.save_to_gallery));
                    } else {
                        dialogItems.add(getString(R.string.save_to_downloads));
                    }
                }
                if (AppSettings.getInstance().voiceEnabled) {
                    if (!ChatroomManager.getGroup(chatRoomId).hidden) {
                        if ("msgLocation".equalsIgnoreCase(messageObject.type)
                                || "msgAudio".equalsIgnoreCase(messageObject.type)
                                || "msgText".equalsIgnoreCase(messageObject.type)
                                || "msgVideo".equalsIgnoreCase(messageObject.type)
                                || "msgVoice".equalsIgnoreCase(messageObject.type)
                                || "msgImage".equalsIgnoreCase(messageObject.type)
                                || "msgFile".equalsIgnoreCase(messageObject.type)) {
                            dialogItems.add(getString(R.string.text_favorite));
                        }
                    }
                }
            }

            if (dialogItems.size() > 0) {
                // the pin item is always shown last
                if (dialogItems.contains(getString(R.string.text_pin))) {
                    dialogItems.remove(getString(R.string.text_pin));
                    dialogItems.add(getString(R.string.text_pin));
                }
                dialogItems.add(getString(R.string.text_share));
                // Select is offered only with push notifications on, for a local message that is
                // not a call and not of a restricted type.
                if (AppSettings.getInstance().pushNotifications && messageObject.getLocalId() > 0
                        && !"msgCall".equalsIgnoreCase(messageObject.type)
                        && !ApiConfig.restrictedTypes.contains(messageObject.type)) {
                    dialogItems.add(getString(R.string.text_select));
                }
                if (!TextUtils.isEmpty(ChatroomManager.getGroup(chatRoomId).createdBy)
                        && !ApiConfig.restrictedTypes.contains(messageObject.type)) {
                    dialogItems.add("https://" + AppSettings.getInstance().domain + "/"
                            + ChatroomManager.getGroup(chatRoomId).createdBy + "/"
                            + messageObject.serverId);
                }
                final String[] items = dialogItems.toArray(new String[dialogItems.size()]);
                DialogItemAdapter adapter = new DialogItemAdapter(getContext(), new DialogItemAdapter.OnDialogItemClickListener() {
                    @Override
                    public void onItemClick(int index) {
                        // The dialog is dismissed before dispatching. Labels without their own
                        // branch, such as the save and link items, go to
                        // ServiceMessageMenuListener with the tapped index.
                        fastMenuDialog.dismiss();
                        String selected = items[index];
                        if (selected.equals(getString(R.string.text_pin))) {
                            if (messageObject.isPinned) {
                                unpinMessage(position);
                            } else {
                                pinMessage(position);
                            }
                        } else if (selected.equals(getString(R.string.text_favorite))) {
                            if (messageObject.favoriteFolderId > 0) {
                                unfavoriteMessage(position);
                            } else {
                                chooseFavoriteFolder(position);
                            }
                        } else if (selected.equals(getString(R.string.text_copy))) {
                            copyMessageText(position);
                        } else if (selected.equals(getString(R.string.text_forward))) {
                            SmsApp.messageList.clear();
                            SmsApp.messageList.add(messageObject);
                            ((MainActivity) getActivity()).openForwardFragment();
                        } else if (selected.equals(getString(R.string.text_share))) {
                            openShareSheet(position);
                        } else if (selected.equals(getString(R.string.text_select))) {
                            showMessageTextDialog(position);
                        } else {
                            new ServiceMessageMenuListener(ComposeServiceFragment.this, items, position, messageObject).onItemClicked(fastMenuDialog, index, null);
                        }
                    }
                });
                // Adapter items are added in the same order as items, so the index a tap reports
                // selects the right label. Pin and favorite get icons that show the message's
                // current state.
                for (final String f : items) {
                    if (f.equals(getString(R.string.text_pin))) {
                        if (messageObject.isPinned) {
                            DialogItemBuilder builder = new DialogItemBuilder().text(f).iconRes(R.drawable.ic_message_unpin);
                            builder.color = ThemeManager.getColor("widgetActivate");
                            adapter.addItem(builder.build());
                        } else {
                            DialogItemBuilder builder = new DialogItemBuilder().text(f).iconRes(R.drawable.ic_message_pin);
                            builder.color = ThemeManager.getColor("widgetActivate");
                            adapter.addItem(builder.build());
                        }
                    } else if (f.equals(getString(R.string.text_favorite))) {
                        if (messageObject.favoriteFolderId > 0) {
                            DialogItemBuilder builder = new DialogItemBuilder().text(f).iconRes(R.drawable.ic_message_favorite);
                            builder.color = ThemeManager.getColor("widgetActivate");
                            adapter.addItem(builder.build());
                        } else {
                            DialogItemBuilder builder = new DialogItemBuilder().text(f).iconRes(R.drawable.ic_message_unfavorite);
                            builder.color = ThemeManager.getColor("widgetActivate");
                            adapter.addItem(builder.build());
                        }
                    } else if (f.contains(AppSettings.getInstance().domain)) {
                        DialogItemBuilder builder = new DialogItemBuilder().text(f);
                        builder.gravity = GravityEnum.CENTER;
                        DialogItemBuilder iconBuilder = builder.iconRes(R.drawable.ic_web_share);
                        iconBuilder.color = ThemeManager.getColor("widgetActivate");
                        adapter.addItem(iconBuilder.build());
                    } else {
                        adapter.addItem(new DialogItemBuilder()
                                .text(f)
                                .build());
                    }
                }
                fastMenuDialog = AppUtils.createDialogBuilder(getActivity())
                        .adapter(adapter, null)
                        .show();
            }
        } catch (Exception e) {
            AppUtils.logError(ComposeServiceFragment.class, "openFastMenu");
        }
    }

    /**
     * A negative index means the option bar, which acts on selectedPosition. A row with no server
     * id takes it from the stored copy found by local id. The flag is written only for a positive
     * server id, and the toast only then and when asked.
     */
    final void favoriteMessage(long folderId, int index, boolean showToast) {
        // Reused here as the success flag of the favorite write.
        forwardSucceeded = false;
        int position = index >= 0 ? index : selectedPosition;
        ChatMessage messageObject = MessageManager.getMessageAt(position);
        if (messageObject.serverId <= 0) {
            messageObject.serverId = SmsApp.dataManager.getMessageByLocalId(messageObject.localId).serverId;
        }
        if (messageObject.serverId > 0) {
            MessageManager.setMessageFlag(messageObject.serverId, folderId);
            forwardSucceeded = true;
        }
        if (forwardSucceeded && showToast) {
            String msg = getResources().getString(R.string.toast_messageAddedToFavorites);
            AppUtils.showToast(msg);
        }
        // For the option bar, the icon is switched to the one shown for rows that have a favorite
        // folder, whether or not the write happened.
        if (index < 0) {
            icon_fav.setImageDrawable(AppUtils.getIconDrawable(2));
        }
    }

    /**
     * Does nothing without a view. The online icon follows the pinned flag, and the avatar loads
     * from the group's path over a circular initials drawable coloured from the chat id.
     */
    public final void refreshHeader() {
        if (getView() == null)
            return;
        onlineIcon.setVisibility(ChatroomManager.getGroup(chatRoomId).pinned ?
                View.VISIBLE : View.INVISIBLE);
        titleText.setText(ChatroomManager.getGroup(chatRoomId).title);
        AvatarDrawable avatarDrawable = AvatarDrawable.builder()
                .beginConfig()
                .withBorder(AppUtils.dpToPx(2))
                .endConfig()
                .build(AppUtils.getInitials(ChatroomManager.getGroup(chatRoomId).title), Color.parseColor(AppUtils.getColorHex(chatRoomId)));
        ImageRequestBuilder requestBuilder = new ImageRequestBuilder()
                .setUri(ChatroomManager.getGroup(chatRoomId).getPath());
        HierarchyBuilder hierarchy = new HierarchyBuilder();
        hierarchy.setBackground(avatarDrawable);
        requestBuilder.setHierarchy(hierarchy.setCircular()).into(avatarView);
        // badgeCount wins, and unreadCount is used only when that is 0. With no unread messages,
        // the text is left as it was.
        int unreadBadge = ChatroomManager.getGroup(chatRoomId).badgeCount;
        if (unreadBadge == 0) {
            unreadBadge = ChatroomManager.getGroup(chatRoomId).unreadCount;
        }
        // The plural form follows the raw count, while the digits shown come from
        // AppUtils.formatNumber.
        if (unreadBadge > 0) {
            String replaced = AppUtils.formatNumber(unreadBadge);
            unreadCountText.setText(String.valueOf(getResources().getQuantityString(R.plurals.text_unread_messages
                    , unreadBadge, replaced)));
        }
    }

    /**
     * Acts only when the visibility actually changes, so repeated calls do not restart the 100 ms
     * scale animation. Showing the button also clears userScrolled.
     */
    final void setPageDownVisible(boolean visible) {
        try {
            if (visible) {
                if (iv_down.getVisibility() != View.VISIBLE) {
                    userScrolled = false;
                    iv_down.setTag(1);
                    Animation animation = AnimationUtils.loadAnimation(iv_down.getContext(), R.anim.scale);
                    animation.setDuration(100);
                    iv_down.startAnimation(animation);

                    iv_down.setVisibility(View.VISIBLE);
                }
            } else {
                if (iv_down.getVisibility() == View.VISIBLE) {
                    iv_down.setTag(null);
                    Animation animation = AnimationUtils.loadAnimation(iv_down.getContext(), R.anim.scale_out);
                    animation.setDuration(100);
                    iv_down.startAnimation(animation);
                    iv_down.setVisibility(View.INVISIBLE);
                }
            }
        } catch (Exception e) {
            AppUtils.logError(ComposeFragment.class, "showPagedown");
        }
    }

    // show player fragment
    public final void showPlayerFragment() {
        // Only while the fragment is visible, and never over a player that is already on top.
        // ChatroomManager is disabled while the player covers the chat, which makes arriving
        // messages add an unseen marker.
        if (!isVisible())
            return;
        if (!(getChildFragmentManager().findFragmentById(R.id.full_screen_content) instanceof PlayerFragment)) {
            ChatroomManager.setEnabled(false);
            PlayerFragment playerFragment = new PlayerFragment();
            getChildFragmentManager().beginTransaction()
                    .addToBackStack("playerFragment")
                    .replace(R.id.full_screen_content, playerFragment, "PlayerFragment")
                    .commitAllowingStateLoss();
        }
    }

    /**
     * groupJoin and groupAvatar refresh the header, and groupName updates only the title. Leaving
     * or being kicked acts differently when the target is the current user: leaving pops the back
     * stack to its first entry, inclusive, and a kick deletes that chatroom.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(GroupActionEvent event) {
        switch (event.action) {
            case "groupJoin":
                refreshHeader();
                break;
            case "groupName":
                GroupInfo2 chat = ChatroomManager.getGroup(chatRoomId);
                titleText.setText(chat.title);
                break;
            case "groupAvatar":
                refreshHeader();
                break;
            case "groupLeave":
                if (ContactController.getInstance().getMyContact().userId == event.targetId) {
                    getActivity().getSupportFragmentManager().popBackStack(0, FragmentManager.POP_BACK_STACK_INCLUSIVE);
                } else {
                    refreshHeader();
                }
                break;
            case "groupKick":
                if (ContactController.getInstance().getMyContact().userId == event.targetId) {
                    ChatroomManager.deleteChatroom(event.chatId);
                } else {
                    refreshHeader();
                }
                break;
            // A deletion aimed at this groupId negates it, and negates the group's avatarType when
            // the group has a non-zero groupId and no local data.
            case "deleted":
                if (event.targetId == groupId) {
                    groupId = -groupId;
                    if (ChatroomManager.getGroup(chatRoomId).groupId != 0 && !ChatroomManager.getGroup(chatRoomId).hasLocalData) {
                        ChatroomManager.getGroup(chatRoomId).avatarType = -ChatroomManager.getGroup(chatRoomId).avatarType;
                    }
                    refreshHeader();
                }
                break;
            default:
                break;
        }
    }

    /**
     * New-message handler. The receive sound plays when the preference allows it and the chat is
     * in front. When another screen covers the chat, an unseen marker of kind 9 is moved to the
     * end once, the list scrolls to it, and the message's status is updated.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(ChatMessage messageObject) {
        if (messageObject != null) {
            if (Preferences.getInstance().get("inAppreciveSound", true) && ChatroomManager.isEnabled()) {
                editMessageHelper.playSound();
            }
            if (!ChatroomManager.isEnabled()) {
                if (!unseenMarkerAdded) {
                    // replace the previous unseen marker (kind 9) with one at the end of the list
                    for (int index = MessageManager.getMessageCache().size() - 1; index >= 0; index--) {
                        ChatMessage marker = MessageManager.getMessageAt(index);
                        if (marker.viewType == 9) {
                            MessageManager.removeMessageAt(index);
                            messageAdapter.notifyItemRemoved(index);
                            break;
                        }
                    }
                    unseenMarkerAdded = true;
                    ChatMessage marker = new ChatMessage();
                    marker.viewType = 9;
                    marker.setTime(messageObject.sentTime);
                    MessageManager.insertMessage(MessageManager.getMessageCache().size(), marker);
                    unseenMarkerPosition = MessageManager.getMessageCache().size() - 1;
                }
            }
            // The adapter is notified first, and the new item count then decides the scroll. With
            // 40 items and a last fully visible row of 38, 38 + 2 equals 40, so the list scrolls
            // smoothly; otherwise the page-down button shows.
            messageAdapter.notifyItemInserted(messageAdapter.getItemCount() + 1);
            int itemCount = messageAdapter.getItemCount();
            if (ChatroomManager.isEnabled()) {
                if ((chatLayoutManager.findLastCompletelyVisibleItemPosition() + 2) == itemCount) {
                    chatList.smoothScrollToPosition(itemCount + 1);
                } else {
                    setPageDownVisible(true);
                }
            } else {
                chatLayoutManager.scrollToPositionWithOffset(unseenMarkerPosition, 0);
                MessageManager.updateMessageStatusByServerId(chatRoomId, messageObject.serverId, 0, 6);
            }
        }
    }

    /**
     * Only for this chat with a non-zero groupId. A muted group where the user has no positive
     * role and pending messages exist reloads its admins, and the header is refreshed in any case.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(final GroupCountEvent event) {
        if (ChatroomManager.getGroup(chatRoomId).groupId != 0 && chatRoomId == event.groupId) {
            if (ChatroomManager.getGroup(chatRoomId).muted && ChatroomManager.getGroup(chatRoomId).role <= 0 && SmsApp.dataManager.countPendingMessages(chatRoomId) > 0) {
                new GroupAdminsLoader(chatRoomId, ChatroomManager.getGroup(chatRoomId).muted);
            }
            refreshHeader();
        }
    }

    /**
     * ASYNC, so the cache is scanned on a background thread. The newest match's index is captured,
     * and only the adapter notification is posted to the UI thread.
     */
    @Subscribe(threadMode = ThreadMode.ASYNC)
    public void onEventMainThread(MessageUpdateEvent2 event) {
        EventLogger.logEvent("gap1", " BusObject.MessageEdited " + event.serverId);
        if (chatRoomId == event.chatId)
            for (int index = MessageManager.getMessageCache().size() - 1; index >= 0; index--) {
                ChatMessage message = MessageManager.getMessageAt(index);
                if (message.serverId == event.serverId) {
                    final int position = index;
                    AppUtils.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            messageAdapter.notifyItemChanged(position);
                        }
                    });
                    break;
                }
            }
    }

    /**
     * Same threading as the edit handler. Here the removal from the shared cache also happens
     * inside the posted runnable, so the cache and the adapter change together; the row's index is
     * found there too, as messages taken or added meanwhile move it.
     */
    @Subscribe(threadMode = ThreadMode.ASYNC)
    public void onEventMainThread(MessageDeletedEvent event) {
        new StringBuilder(" BusObject.MessageDelete ").append(event.serverId);
        if (chatRoomId == event.chatId)
            for (int index = MessageManager.getMessageCache().size() - 1; index >= 0; index--) {
                final ChatMessage message = MessageManager.getMessageAt(index);
                if (message.serverId == event.serverId) {
                    AppUtils.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // The row is looked up again on the UI thread; -1 means it left the
                            // cache in the meantime, and nothing is done.
                            int position = MessageManager.getMessageCache().indexOf(message);
                            if (position >= 0) {
                                MessageManager.removeMessageAt(position);
                                messageAdapter.notifyItemRemoved(position);
                            }
                        }
                    });
                    break;
                }
            }
    }

    /**
     * Unlike the edit and delete handlers, this does not check the chat id: any cached row with
     * the server id is redrawn.
     */
    @Subscribe(threadMode = ThreadMode.ASYNC)
    public void onEventMainThread(ReplyEvent event) {
        for (int index = MessageManager.getMessageCache().size() - 1; index >= 0; index--) {
            ChatMessage message = MessageManager.getMessageAt(index);
            if (message.serverId == event.serverId) {
                final int position = index;
                AppUtils.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        messageAdapter.notifyItemChanged(position);
                    }
                });
                break;
            }
        }
    }

    /**
     * Back is handled in layers. A child screen on the back stack gets the back press, matched by
     * its type in full_screen_content, or an add-contact screen in sticker_content. Otherwise an
     * open quick panel closes, then an active selection is cleared, and only then is the activity
     * back stack popped.
     */
    @SuppressLint("RestrictedApi")
    public void back() {
        try {
            if (getChildFragmentManager().getBackStackEntryCount() > 0) {
                if (getChildFragmentManager().findFragmentById(R.id.full_screen_content) instanceof VideoFragment) {
                    ((VideoFragment) getChildFragmentManager().findFragmentById(R.id.full_screen_content)).closeFragment();
                } else if (getChildFragmentManager().findFragmentById(R.id.full_screen_content) instanceof OverlayFragment) {
                    ((OverlayFragment) getChildFragmentManager().findFragmentById(R.id.full_screen_content)).back();
                } else if (getChildFragmentManager().findFragmentById(R.id.full_screen_content) instanceof PlayerFragment) {
                    ((PlayerFragment) getChildFragmentManager().findFragmentById(R.id.full_screen_content)).back();
                } else if (getChildFragmentManager().findFragmentById(R.id.full_screen_content) instanceof DetailsFragment) {
                    ((DetailsFragment) getChildFragmentManager().findFragmentById(R.id.full_screen_content)).back();
                } else if (getChildFragmentManager().findFragmentById(R.id.full_screen_content) instanceof SearchFragment) {
                    ((SearchFragment) getChildFragmentManager().findFragmentById(R.id.full_screen_content)).back();
                } else if (getChildFragmentManager().findFragmentById(R.id.full_screen_content) instanceof AddContactFragment) {
                    ((AddContactFragment) getChildFragmentManager().findFragmentById(R.id.full_screen_content)).closeFragment();
                } else if (getChildFragmentManager().findFragmentById(R.id.sticker_content) instanceof AddContactFragment) {
                    ((AddContactFragment) getChildFragmentManager().findFragmentById(R.id.sticker_content)).closeFragment();
                }
            } else {
                if (quickConversationExpanded) {
                    closeQuickConversation();
                    return;
                }
                if (selectionMode) {
                    selectionMode = false;
                    messageAdapter.clearSelection();
                    ln_options.setVisibility(View.INVISIBLE);
                    selectedMessages.clear();
                } else {
                    try {
                        // When no COMPOSE_SERVICE_TAG entry exists the index is 0, so get(-1)
                        // throws and the catch pops the whole stack. Otherwise, if the fragment
                        // just below that entry's index is not this one, only the top entry is
                        // popped.
                        int count = findChatBackStackIndex();
                        if (getActivity().getSupportFragmentManager().getFragments().get(count - 1) != this)
                            getActivity().getSupportFragmentManager().popBackStackImmediate();
                        else
                            getActivity().getSupportFragmentManager().popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
                    } catch (Exception e) {
                        getActivity().getSupportFragmentManager().popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
                    }
                }
            }
        } catch (Exception e) {
            AppUtils.logError(ComposeServiceFragment.class, "back");
        }
    }

    /**
     * Searches from the newest entry down for the name COMPOSE_SERVICE_TAG, ignoring case, and
     * returns 0 when there is none.
     */
    final int findChatBackStackIndex() {
        for (int index = getActivity().getSupportFragmentManager().getBackStackEntryCount() - 1; index >= 0; index--) {
            if (getActivity().getSupportFragmentManager().getBackStackEntryAt(index).getName().equalsIgnoreCase("COMPOSE_SERVICE_TAG")) {
                return index;
            }
        }
        return 0;
    }

    /**
     * Copies only rows still flagged as selected into SmsApp.messageList, sorted by ascending
     * messageId so forwards keep chat order. buildTitle sets forwardWithHeader: true from the forward
     * icon, false from the quote-forward icon. Nothing opens when no row is selected, and
     * selectedMessages itself is not cleared.
     */
    public final void collectSelectedMessages(boolean buildTitle) {
        SmsApp.messageList.clear();
        boolean contains = false;
        for (int index = 0; index < selectedMessages.size(); index++) {
            ChatMessage message = selectedMessages.get(index);
            if (message.selected) {
                message.forwardWithHeader = buildTitle;
                SmsApp.messageList.add(message);
                contains = true;
            }
        }
        if (contains) {
            // Ordering is by serverId.
            Collections.sort(SmsApp.messageList, new Comparator<ChatMessage>() {
                @Override
                public int compare(ChatMessage o1, ChatMessage o2) {
                    return Long.compare(o1.serverId, o2.serverId);
                }
            });
            ((MainActivity) getActivity()).openForwardFragment();
            selectionMode = false;
            messageAdapter.clearSelection();
            ln_options.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Playback and media-state events show the music bar. Stop, media and voice-play events hide
     * it.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(PlaybackEvent event) {
        showSelectionBar(View.VISIBLE);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(MediaStateEvent event) {
        showSelectionBar(View.VISIBLE);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(MediaStopEvent event) {
        showSelectionBar(View.GONE);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(MediaEvent event) {
        showSelectionBar(View.GONE);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(VoicePlayEvent event) {
        showSelectionBar(View.GONE);
    }

    /**
     * Redraws every row, then shows the music bar.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(EmptyEvent event) {
        messageAdapter.notifyDataSetChanged();
        showSelectionBar(View.VISIBLE);
    }

    /**
     * Requires a view, since every lookup goes through getView(). Each call rebinds the bar's
     * click listeners and refreshes its title and icon. The play icon toggles playback: pause sets
     * playbackPaused, and play restarts the current item.
     */
    private void showSelectionBar(int visibility) {
        final LinearLayout simpleMusicLayout = (LinearLayout) getView().findViewById(R.id.simpleMusicLayout);
        simpleMusicLayout.setVisibility(visibility);
        simpleMusicLayout.setBackgroundColor(ThemeManager.getColor("differentBackground"));
        simpleMusicLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ComposeServiceFragment.this.showPlayerFragment();
            }
        });
        TextView musicTextView = (TextView) getView().findViewById(R.id.musicTextView);
        musicTextView.setText(MusicController.getInstance().title);
        musicTextView.setTypeface(SmsApp.mediumFont);
        musicTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14f);
        musicTextView.setTextColor(ThemeManager.getColor("defaultTitle"));
        sortIcon = (ImageView) getView().findViewById(R.id.sortIcon);
        sortIcon.setColorFilter(ThemeManager.getColor("defaultIcon"), PorterDuff.Mode.SRC_IN);
        if (MusicController.getInstance().isPlaying2()) {
            sortIcon.setImageResource(R.drawable.ic_replay_black_24dp);
        } else {
            sortIcon.setImageResource(R.drawable.ic_play);
        }
        ImageView closeIcon = (ImageView) getView().findViewById(R.id.closeIcon);
        closeIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                simpleMusicLayout.setVisibility(View.GONE);
                MusicController.getInstance().stopAudio();
            }
        });
        closeIcon.setColorFilter(ThemeManager.getColor("defaultIcon"), PorterDuff.Mode.SRC_IN);
        sortIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (MusicController.getInstance().isPlaying2()) {
                    MusicController.getInstance().pauseAudio();
                    MusicController.getInstance().playbackPaused = true;
                    sortIcon.setImageResource(R.drawable.ic_play);
                } else {
                    MusicController.getInstance().playItem(MusicController.getCurrentItem());
                    sortIcon.setImageResource(R.drawable.ic_replay_black_24dp);
                }
            }
        });
    }

    /**
     * With refresh set and a non-empty category 1 list, builds a new layout manager and adapter
     * for the panel and a scroll listener that saves the first visible row and its top. Otherwise
     * both panel views are hidden. Exceptions are only printed.
     */
    public final void showQuickConversation(final View view, boolean refresh) {
        try {
            if (refresh && ChatroomManager.getCategoryList(1L).size() > 0) {
                quickFirstPosition = -1;
                quickLayoutManager = new WrapLinearLayoutManager(getActivity());
                RVquickConversation.setLayoutManager(quickLayoutManager);
                RVquickConversation.setBackgroundColor(ThemeManager.getColor("windowBackground"));
                quickConversationBottom.setBackground(AppUtils.getDrawableWithColor(R.drawable.ic_bottom_rounded, ThemeManager.getColor("windowBackground")));
                quickConversationArrow.setColorFilter(ThemeManager.getColor("widgetActivate"));
                frameParams = (RelativeLayout.LayoutParams) conversationFrame.getLayoutParams();
                quickAdapter = new QuickConversationAdapter(getActivity(), ChatroomManager.getCategoryList(1L));
                RVquickConversation.setAdapter(quickAdapter);
                RVquickConversation.addOnScrollListener(new RecyclerView.OnScrollListener() {
                    @Override
                    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                    }

                    @Override
                    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                        quickFirstPosition = quickLayoutManager.findFirstVisibleItemPosition();
                        View firstItem = quickLayoutManager.findViewByPosition(quickFirstPosition);
                        if (firstItem != null) {
                            quickOffset = firstItem.getTop();
                        } else {
                            quickOffset = -1;
                        }
                    }
                });
                // Posted so it runs after the view has been measured, since
                // layoutQuickConversation reads the fragment and action bar heights. The panel is
                // laid out, shown, then reset to its collapsed position.
                view.post(new Runnable() {
                    @Override
                    public void run() {
                        layoutQuickConversation();
                        refreshQuickConversation();
                        closeQuickConversation();
                    }
                });
            } else {
                conversationFrame.setVisibility(View.GONE);
                quickConversationBottom.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The panel fills the fragment below the action bar, with a -70 dp right margin. A 1800 px
     * fragment with a 150 px bar gives a 1650 px tall panel with a 150 px top margin.
     */
    final void layoutQuickConversation() {
        boolean quickConversationEnabled = Preferences.getInstance().get("CHAT_QUICK_CONVERSATION_ENABLE", false);
        if (quickConversationEnabled && ChatroomManager.getCategoryList(1L).size() > 0) {
            try {
                frameParams.height = getView().getHeight() - actionBar.getHeight();
                frameParams.setMargins(0, actionBar.getHeight(), AppUtils.dpToPx(-70), 0);
                conversationFrame.setLayoutParams(frameParams);
            } catch (Exception e) {
                AppUtils.logError();
            }
        }
    }

    /**
     * Unlike onclickToOpen, this snaps the panel closed without animation and resets the expanded
     * and swipe flags, arrow and shadow. It does nothing unless the quick-conversation preference
     * is on.
     */
    public final void closeQuickConversation() {
        boolean quickConversationEnabled = Preferences.getInstance().get("CHAT_QUICK_CONVERSATION_ENABLE", false);
        if (quickConversationEnabled && conversationFrame != null) {
            new StringBuilder("CloseQuickConversation:2 ").append(conversationFrame.getTranslationX());
            ViewPropertyCompat.setTranslationX(conversationFrame, 0);
            new StringBuilder("CloseQuickConversation:3 ").append(conversationFrame.getTranslationX());
            quickConversationExpanded = false;
            canSwipeClose = false;
            updateQuickArrow();
            updateShadow();
        }
    }

    /**
     * Collapses the panel if open, then hides it. The hidden flag blocks refreshQuickConversation
     * until that method clears it.
     */
    private void hideQuickConversation() {
        if (conversationFrame != null) {
            if (quickConversationExpanded) {
                closeQuickConversation();
            }
            conversationFrame.setVisibility(View.GONE);
            quickConversationHidden = true;
            quickConversationExpanded = false;
        }
    }

    /**
     * Only acts while the panel is collapsed, and clears the hidden flag first. When the panel may
     * not show, it is hidden only if a child screen is on the back stack.
     */
    private void refreshQuickConversation() {
        if (!quickConversationExpanded) {
            quickConversationHidden = false;
            if (canShowQuickConversation()) {
                getView();
                layoutQuickConversation();
                conversationFrame.setVisibility(View.VISIBLE);
                quickConversationBottom.setVisibility(View.VISIBLE);
            } else {
                if (conversationFrame != null && getChildFragmentManager().getBackStackEntryCount() > 0) {
                    hideQuickConversation();
                }
            }
        }
    }

    /**
     * Quick-panel contact update. With the preference off, no category 1 chats, or payments off,
     * the panel is closed and hidden. Updates about this chat are ignored. Otherwise the panel is
     * built on first use, refilled, and its saved scroll restored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(ContactUpdateEvent2 event) {
        boolean quickConversationEnabled = Preferences.getInstance().get("CHAT_QUICK_CONVERSATION_ENABLE", false);
        if (!quickConversationEnabled || ChatroomManager.getCategoryList(1L).size() <= 0 || !AppSettings.getInstance().paymentsEnabled) {
            closeQuickConversation();
            hideQuickConversation();
            return;
        }
        if (getView() != null && event.chatId != chatRoomId) {
            if (quickAdapter == null) {
                showQuickConversation(getView(), true);
            } else {
                refreshQuickConversation();
            }
            if (quickAdapter != null) {
                quickAdapter.items = ChatroomManager.getCategoryList(1L);
                quickAdapter.notifyDataSetChanged();
            }

            if (quickLayoutManager != null && quickFirstPosition != -1) {
                // Existing row views are dropped before restoring the saved first row and offset,
                // so the new data lays out at the old position.
                quickLayoutManager.removeAllViews();
                quickLayoutManager.scrollToPositionWithOffset(quickFirstPosition, quickOffset);
            }
        }

    }

    /**
     * Toggles the panel with a 400 ms slide. Open means a translation of minus the panel width
     * plus 30 dp, so 600 px at density 2 gives -540. The flags, arrow and shadow change only when
     * the animation ends, so swipe-closing is possible only once it is fully open.
     */
    @OnClick
    public void onclickToOpen(View view) {
        if (quickConversationExpanded) {
            conversationFrame.animate().translationX(0).setDuration(400).setListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    quickConversationExpanded = false;
                    updateQuickArrow();
                    updateShadow();
                    canSwipeClose = false;
                }
            }).start();
        } else {
            conversationFrame.animate().translationX(-conversationFrame.getWidth() + AppUtils.dpToPx(30)).setDuration(400).setListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    quickConversationExpanded = true;
                    updateQuickArrow();
                    updateShadow();
                    canSwipeClose = true;
                }
            }).start();
        }

    }

    public final void updateQuickArrow() {
        if (quickConversationArrow != null) {
            if (quickConversationExpanded) {
                quickConversationArrow.setRotation(180);
            } else {
                quickConversationArrow.setRotation(0);
            }
        }
    }

    /**
     * setBackground exists only from API 16 (Jelly Bean). Older devices use the deprecated
     * setBackgroundDrawable with the same drawables.
     */
    public final void updateShadow() {
        if (shadowFrame != null) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                if (quickConversationExpanded) {
                    shadowFrame.setBackground(AppUtils.getDrawable(R.drawable.squre_back));
                } else {
                    shadowFrame.setBackground(null);
                }
            } else {
                if (quickConversationExpanded) {
                    shadowFrame.setBackgroundDrawable(AppUtils.getDrawable(R.drawable.squre_back));
                } else {
                    shadowFrame.setBackgroundDrawable(null);
                }
            }
        }
    }

    /**
     * The panel may show only when it is bound, not blocked by search or lock, and not hidden.
     */
    private boolean canShowQuickConversation() {
        return conversationFrame != null && !isSearching && !isLocked && !quickConversationHidden;
    }

    /**
     * Ignored while selecting. Otherwise it closes the panel and keyboard and puts a search screen
     * for the tag in full_screen_content, on the back stack under "SEARCH_TAG".
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(SearchTagEvent event) {
        if (selectionMode) {
            return;
        }
        closeQuickConversation();
        AppUtils.hideKeyboard(getActivity());
        Bundle _bundle = new Bundle();
        _bundle.putString("tag", event.tag);
        getChildFragmentManager().beginTransaction().replace(R.id.full_screen_content, SearchFragment.newInstance(_bundle), "SEARCH_TAG").addToBackStack("SEARCH_TAG").commitAllowingStateLoss();
    }

    /**
     * The dialog is built once, with mainActivity and the sending text, and shown again on later
     * calls.
     */
    private void showProgressDialog() {
        if (progressDialog == null) {
            progressDialog = AppUtils.createProgressDialog(mainActivity, R.string.sending).show();
        } else {
            progressDialog.show();
        }
    }

    // pin chat
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(ChatPinEvent event) {
        // Acts only on the open chat. The online icon follows the pinned flag (the service chat's
        // mute), and the mute item reads Unmute while it is set, as in the menu's setup.
        if (chatRoomId == event.chatId) {
            if (ChatroomManager.getGroup(chatRoomId).pinned) {
                onlineIcon.setVisibility(View.VISIBLE);
                muteToggleText.setText(mainActivity.getString(R.string.text_unmute));
            } else {
                onlineIcon.setVisibility(View.INVISIBLE);
                muteToggleText.setText(mainActivity.getString(R.string.text_mute));
            }
        }
    }

    /**
     * Ignored while selecting. The progress dialog stays up until onDetectionResult, which
     * LinkResolver reaches with this fragment as its callback.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(ChatSendEvent event) {
        if (selectionMode) {
            return;
        }
        showProgressDialog();
        String msg = event.content.toString();
        LinkResolver resolver = new LinkResolver(msg, this);
        try {
            resolver.resolve();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }

    /**
     * Same flow as the send handler, with the shared content as the text to resolve.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(ShareEvent event) {
        if (selectionMode) {
            return;
        }
        showProgressDialog();
        String msg = event.content;
        LinkResolver resolver = new LinkResolver(msg, this);
        try {
            resolver.resolve();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }

    /**
     * Always dismisses the progress dialog. The result is handled only while ChatroomManager is
     * enabled, so a screen covering the chat makes it be dropped.
     */
    @Override
    public final void onDetectionResult(Object responseObject, String channelId, int statusCode, String statusText, long callbackParam) {
        try {
            if (this.progressDialog != null && this.progressDialog.isShowing()) {
                this.progressDialog.dismiss();
            }
            if (ChatroomManager.isEnabled()) {
                AppUtils.handleDetectionResponse(getActivity(), this, responseObject, channelId, callbackParam, statusCode, statusText);
            }
        } catch (Exception e) {
            AppUtils.logError(ComposeServiceFragment.class, "GetDetectionResponse");
        }
    }

    @Subscribe(threadMode = ThreadMode.ASYNC)
    public void onEventMainThread(ChannelErrorEvent event) {
        // For the request this screen started, only an "error" reason gives a toast. An "empty"
        // reason for this chat clears the shared cache and refreshes the list together on the UI
        // thread, where the list binds from that cache.
        if (!TextUtils.isEmpty(pendingRequestTag) && event.requestTag.equalsIgnoreCase(pendingRequestTag)) {
            if (event.reason.equalsIgnoreCase("error")) {
                AppUtils.showToast(SmsApp.appContext.getString(R.string.unknown_error));
            }
        } else if (ChatroomManager.getGroup(chatRoomId).groupId != 0 && event.chatId == chatRoomId
                && "empty".equalsIgnoreCase(event.reason)) {
            AppUtils.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    MessageManager.clearMessages();
                    setPageDownVisible(false);
                    messageAdapter.notifyDataSetChanged();
                }
            });
        }
    }

    /**
     * Posted to the list, so it runs after pending layout and data changes. An empty cache makes
     * it a no-op. Without force, it scrolls only when fewer than two rows lie below the last fully
     * visible one, and shows the page-down button otherwise.
     */
    private void scrollToBottom(final boolean forceScroll) {
        if (chatList != null) {
            chatList.post(new Runnable() {
                @Override
                public void run() {
                    if (MessageManager.getMessageCache().isEmpty())
                        return;
                    if (forceScroll || !(chatLayoutManager.findLastCompletelyVisibleItemPosition() + 2 < messageAdapter.getItemCount()))
                        chatList.smoothScrollToPosition(messageAdapter.getItemCount() + 1);
                    else
                        setPageDownVisible(true);
                }
            });
        }
    }

    // clickType: 0 is a long click, 1 is ignored, 2 is a click; a null view only starts the selection
    private void handleClickLongClick(int clickType, int position, View view) {
        try {
            // An open quick panel takes any click or long press only to close itself.
            if (quickConversationExpanded) {
                closeQuickConversation();
                return;
            }
            ChatMessage message = MessageManager.getMessageAt(position);
            selectedPosition = position;
            // With no view, any previous selection list is cleared and, unless already selecting,
            // this row starts a selection. selectedCount and the option bar are left untouched.
            if (view == null) {
                selectedMessages.clear();
                if (!selectionMode) {
                    selectionMode = true;
                    message.selected = true;
                    messageAdapter.notifyItemChanged(position);
                    selectedMessages.add(message);
                }
                return;
            }
            switch (clickType) {
                case 0:
                    // A long press on a favorite-type row outside selection starts a selection
                    // with this row alone, rebuilding the hide list, showing the bar, and setting
                    // the favorite icon from the row's folder. Other long presses do nothing.
                    if (isFavoriteType(message) && !selectionMode) {
                        menuActions.clear();
                        selectedMessages.clear();
                        selectedMessages.add(message);
                        buildMenuActions(message, true);
                        ln_options.setVisibility(View.VISIBLE);
                        if (MessageManager.getMessageAt(selectedPosition).favoriteFolderId == 0) {
                            icon_fav.setImageDrawable(AppUtils.getIconDrawable(3));
                        } else {
                            icon_fav.setImageDrawable(AppUtils.getIconDrawable(2));
                        }
                        selectionMode = true;
                        selectedCount = 1;
                        tv_select_counter.setText(AppUtils.formatDigits(String.valueOf(selectedCount)));
                        message.selected = true;
                        messageAdapter.notifyItemChanged(position);
                        return;
                    }
                    break;
                case 1:
                    return;
                case 2:
                    // The two fixed ids are compared with the id of the row view that was tapped.
                    // The first opens the menu at once, and the second, outside selection, opens a
                    // sticker sheet when the row's JSON data names a sticker.
                    if (view.getId() == 2131296555) {
                        openFastMenu(position);
                        return;
                    }
                    if (view.getId() == 2131296954 && !selectionMode) {
                        JSONObject payload = new JSONObject(message.data);
                        if (payload.has("sticker_name")) {
                            StickerBottomSheet.create(getActivity(), this, payload.getString("sticker_name")).show();
                        }
                        return;
                    }
                    // In selection mode a click toggles a favorite-type row; other types are
                    // ignored. The count and reply icon update first, then the hide list is
                    // extended or rebuilt. That rebuild sets the reply icon again from
                    // menuActions, so its result wins.
                    if (selectionMode) {
                        if (!isFavoriteType(message)) {
                            return;
                        }
                        message.selected = !message.selected;
                        if (message.selected) {
                            selectedCount++;
                        } else {
                            selectedCount--;
                        }
                        if (selectedCount == 1) {
                            icon_reply.setVisibility(View.VISIBLE);
                        } else {
                            icon_reply.setVisibility(View.GONE);
                        }
                        if (message.selected) {
                            selectedMessages.add(message);
                            buildMenuActions(message, true);
                        } else {
                            selectedMessages.remove(message);
                            rebuildMenuActions();
                        }
                        // When one row remains, selectedPosition moves to it by server id.
                        // Selecting rows 4 and 9 and then deselecting 4 leaves selectedPosition at
                        // row 9's index.
                        if (selectedCount == 1) {
                            for (int index = 0; index < MessageManager.getMessageCache().size(); index++) {
                                if (MessageManager.getMessageAt(index).serverId == selectedMessages.get(0).serverId) {
                                    selectedPosition = index;
                                    break;
                                }
                            }
                        }
                        if (MessageManager.getMessageAt(selectedPosition).favoriteFolderId == 0) {
                            icon_fav.setImageDrawable(AppUtils.getIconDrawable(3));
                        } else {
                            icon_fav.setImageDrawable(AppUtils.getIconDrawable(2));
                        }
                        messageAdapter.notifyItemChanged(position);
                        tv_select_counter.setText(AppUtils.formatDigits(String.valueOf(selectedCount)));
                        // Deselecting the last row leaves selection mode and hides the bar.
                        // selectedMessages is already empty by then.
                        if (selectedCount == 0) {
                            icon_reply.setVisibility(View.VISIBLE);
                            selectionMode = false;
                            if (ln_options != null) {
                                ln_options.setVisibility(View.INVISIBLE);
                            }
                        }
                        messageAdapter.notifyItemInserted(messageAdapter.getItemCount() + 1);
                        return;
                    }
                    // Outside selection mode a plain click opens the per-message menu.
                    openFastMenu(position);
                    break;
                default:
                    break;
            }
        } catch (Exception e) {
            // A malformed sticker payload, or an index outside the cache, ends up here and is only
            // logged.
            AppUtils.logError(ComposeServiceFragment.class, "handle_Click_longClick");
        }
    }

    /**
     * The shared SmsApp.messageList is replaced with this one message, then the sheet opens as a
     * child dialog.
     */
    private void openShareSheet(int position) {
        SmsApp.messageList.clear();
        ChatMessage message = MessageManager.getMessageAt(position);
        SmsApp.messageList.add(message);
        PinnedForwardSheet.newInstance().show(getChildFragmentManager(), PinnedForwardSheet.class.getName());
    }

    /**
     * Copies the formatted data text of the cached row at that index, then shows the copied toast.
     */
    static void copyMessageText(int position) {
        ChatMessage message = MessageManager.getMessageAt(position);
        AppUtils.copyToClipboard("msgText".equalsIgnoreCase(message.type)
                ? "" + AppUtils.formatText(message.data, false)
                : "" + AppUtils.formatText(message.data, false));
        AppUtils.showToast(R.string.copy_to_clipboard);
    }

    /**
     * Puts the row's formatted text into an editable field of a dialog; the Select menu item leads
     * here.
     */
    private void showMessageTextDialog(int position) {
        String text = "" + AppUtils.formatText(MessageManager.getMessageAt(position).data, false);
        ((EditText) AppUtils.createDialogBuilder(getActivity()).title(2131756267).customView(2131493256, true)
                .positiveText(2131755466).show().getCustomView().findViewById(2131296759)).setText(text);
    }

    /**
     * Folder 0 clears the message's favorite flag, and a toast confirms it.
     */
    static void unfavoriteMessage(int position) {
        MessageManager.setMessageFlag(MessageManager.getMessageAt(position).serverId, 0L);
        AppUtils.showToast(SmsApp.appContext.getString(2131756437));
    }

    /**
     * With several folders the user picks one from a list. With one, it is used at once. With
     * none, nothing happens.
     */
    private void chooseFavoriteFolder(final int position) {
        selectedFolderId = -1L;
        folders = SmsApp.dataManager.getFolders();
        if (folders.size() > 1) {
            String[] names = new String[folders.size()];
            for (int index = 0; index < folders.size(); index++) {
                names[index] = folders.get(index).name;
            }
            MaterialDialog.Builder builder = AppUtils.createDialogBuilder(getActivity()).items(names)
                    .backgroundColor(AppUtils.getColor(2131100031));
            Typeface typeface = SmsApp.regularFont;
            builder.typeface(typeface, typeface).itemsGravity(GravityEnum.END)
                    .itemsCallback(new MaterialDialog.ListCallback() {
                        @Override
                        public void onSelection(MaterialDialog dialog, View itemView, int which, CharSequence text) {
                            selectedFolderId = folders.get(which).id;
                            favoriteMessage(selectedFolderId, position, true);
                        }
                    }).show();
            return;
        }
        if (folders.size() == 1) {
            selectedFolderId = folders.get(0).id;
            favoriteMessage(selectedFolderId, position, true);
        }
    }

    /**
     * Pinning goes out as an MqttCommands request with the server and chat ids as strings.
     */
    private void pinMessage(int position) {
        ChatMessage message = MessageManager.getMessageAt(position);
        MqttCommands.getInstance().pinMessage(String.valueOf(message.serverId), String.valueOf(chatRoomId));
    }

    // The message menu's handler (ServiceMessageMenuListener) reaches these through the fragment.
    static void deleteMessage(ComposeServiceFragment fragment, int position) {
        // Wraps the single row in a list, since deleteMessages takes a list.
        List<ChatMessage> messages = new ArrayList<>();
        messages.add(MessageManager.getMessageAt(position));
        MessageManager.deleteMessages(messages, false);
    }

    /**
     * Opens the same text dialog as the Select menu item.
     */
    static void replyToMessage(ComposeServiceFragment fragment, int position) {
        fragment.showMessageTextDialog(position);
    }

    static void favoriteMessage(ComposeServiceFragment fragment, int position) {
        fragment.chooseFavoriteFolder(position);
    }

    static void pinMessage(ComposeServiceFragment fragment, int position) {
        fragment.pinMessage(position);
    }

    static void unpinMessage(ComposeServiceFragment fragment, int position) {
        fragment.unpinMessage(position);
    }

    private void unpinMessage(int position) {
        ChatMessage message = MessageManager.getMessageAt(position);
        MqttCommands.getInstance().unpinMessage(String.valueOf(message.serverId), String.valueOf(chatRoomId));
    }

    // The forms in which the $N handlers and the rows call into this fragment.
    static void scrollToBottom(ComposeServiceFragment fragment, boolean forceScroll) {
        fragment.scrollToBottom(forceScroll);
    }

    /**
     * Writes the value directly into userScrolled.
     */
    static void setLoadingState(ComposeServiceFragment fragment, boolean loading) {
        fragment.userScrolled = loading;
    }

    static void handleItemAction(ComposeServiceFragment fragment, int clickType, int position, View view) {
        fragment.handleClickLongClick(clickType, position, view);
    }

    static void onChatListTouchUp(ComposeServiceFragment fragment, MotionEvent event) {
        fragment.releaseSwipe(event);
    }

    /** Hides the quick conversation panel before another screen opens over the chat. */
    public void hidePanels() {
        hideQuickConversation();
    }

    // finishes a horizontal swipe: past a third of the width the screen slides out, otherwise it snaps back
    private void releaseSwipe(MotionEvent event) {
        if (conversationFrame != null && getView() != null) {
            if (event.getRawX() - touchStartX > getView().getWidth() / 3 && canSwipeClose) {
                ViewPropertyCompat.setTranslationX(getView(), getView().getWidth());
                SmsApp.mainHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        back();
                    }
                }, 300L);
                return;
            }
            if (event.getRawX() - touchStartX < getView().getWidth() / 3 && canSwipeClose) {
                ((MainActivity) getActivity()).setContentVisible(true);
                ViewPropertyCompat.setTranslationX(getView(), 0.0F);
                canSwipeClose = false;
            }
        }
    }
}
