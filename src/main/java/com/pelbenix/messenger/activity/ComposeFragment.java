package com.pelbenix.messenger.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.dd.processbutton.iml.ActionProcessButton;
import com.facebook.drawee.view.SimpleDraweeView;
import com.pelbenix.messenger.Fragment.DoodleFragment;
import com.pelbenix.messenger.Fragment.SearchMemberFragment;
import com.pelbenix.messenger.R;
import com.pelbenix.messenger.app.SmsApp;
import com.pelbenix.messenger.emoji_library.ui.EmojiTextView;
import com.pelbenix.messenger.emoji_library.ui.EmojiTextViewFixed;
import com.pelbenix.messenger.gallery_picker.Actionbar.ActionBarMenu;
import com.pelbenix.messenger.gallery_picker.Actionbar.ActionBarMenuItem;
import com.pelbenix.messenger.stickers.SettingMyStickersFragment;
import com.pelbenix.messenger.view.AnimateTextView;
import com.pelbenix.messenger.view.CircleButton;
import com.pelbenix.messenger.view.CustomeLinearLayout;
import com.pelbenix.messenger.view.WrapLinearLayoutManager;
import com.pelbenix.messenger.view.camera.CameraView;
import com.rey.material.widget.Button;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import butterknife.ButterKnife;
import butterknife.Unbinder;
import unnamed.AppSettings;
import unnamed.AppUtils;
import unnamed.BaseFragment;
import unnamed.ChatAdapter;
import unnamed.ChatMessage;
import unnamed.ChatListener;
import unnamed.ChatOpenRequest;
import unnamed.ControllerOpenGraph;
import unnamed.ChatroomManager;
import unnamed.ChatStatusEvent;
import unnamed.ComposePendingRemover;
import unnamed.ContactController;
import unnamed.CustomKeyboardFragment;
import unnamed.CustomKeyboardListener;
import unnamed.DetailsFragment;
import unnamed.EditMessageHelper;
import unnamed.GroupActionEvent;
import unnamed.GroupInfo2;
import unnamed.HashtagAdapter;
import unnamed.HashtagManager;
import unnamed.ItemPressListener;
import unnamed.KeyboardHelper;
import unnamed.LoadMode;
import unnamed.MessageListener;
import unnamed.MessageManager;
import unnamed.MqttCommands;
import unnamed.NamedId;
import unnamed.MusicController;
import unnamed.OpenGraphCompanion;
import unnamed.RecordTimeEvent;
import unnamed.MediaExplorerFragment;
import unnamed.WaveformExtractor;
import unnamed.ReadEvent;
import unnamed.SearchTagEvent;
import unnamed.ContactClickEvent;
import unnamed.DismissDialogEvent;
import unnamed.UserProfile;
import unnamed.PhotoTakenEvent;
import unnamed.StickerPanel;
import unnamed.StickerClearEvent;
import unnamed.StickerPanelFragment;
import unnamed.StickerSelectEvent;
import unnamed.StickerShareEvent;
import unnamed.SuggestionListener;
import unnamed.TaskThreads;
import unnamed.VideoFragment;

/**
 * The ordinary chat screen: the message list of one chat with its input bar (text, emoji and
 * stickers, voice, attachments), reply, forward and edit panels and the selection bar. Service
 * and channel chats open in ComposeServiceFragment instead. Its views come from
 * ComposeFragment_ViewBinding; the list rows live in the static MessageManager cache, which holds
 * only this chat while the screen is open.
 */
public class ComposeFragment extends BaseFragment implements CustomKeyboardListener {
    /** True while a chat screen is in front; text edits are then not handed to dataProvider. */
    public static boolean isChatActive = false;
    /** Time (seconds) of the last typing report. */
    public static long lastTypingTime;
    /** Id of the pending join request of this chat, from AppUtils.handleDetectionResponse. */
    public static String joinRequestId;

    // bound by ComposeFragment_ViewBinding
    public RecyclerView recycle_mention;
    public LinearLayout ln_options;
    public CustomeLinearLayout lnemoji;
    public CustomeLinearLayout liMention;
    public LinearLayout c_recording_console;
    public FrameLayout frame_emoji;
    public ImageButton replyPanelClose;
    public ImageView icon_delete;
    public ImageView icon_copy;
    public ImageView ic_forward_quote;
    public ImageView ic_forward;
    public FrameLayout frameLayoutForwardPanel;
    public FrameLayout frameLayoutReplyPanel;
    public View divider_forward_panel;
    public View divider_reply_panel;
    public ImageView icon_reply;
    public ImageView icon_back;
    public ImageView recordDot;
    public ImageView icon_fav;
    public View divider_option_bar;
    public FrameLayout fl_go_down;
    public TextView tv_go_down_unread;
    public ImageView iv_send;
    public ImageView ivReplyIcon;
    public SimpleDraweeView chatBackground;
    public EmojiTextView tvReplyName;
    public EditText edt_body;
    public TextView tvReplyBody;
    public TextView tv_select_counter;
    public TextView timerTextView;
    public TextView slideTextView;
    public Button btnUnblock;
    public Button btn_mute;
    public ActionProcessButton btnJoin;
    public View divider_mute;
    public RecyclerView chatList;
    public CircleButton ac_iv_audioSendd;
    public CircleButton bigAudioSend;
    public RelativeLayout r3;
    public RelativeLayout snackbarPositionCompose;
    public ImageView iv_customeKey;
    public LinearLayout ln_typingConsole;
    public View mlayoutStickerPopup;
    public RecyclerView mRecyclerStickerPopup;
    public ImageView mImgArrowDownStickerPopup;
    public ImageView ivEmoji;
    public ImageView ivAttach;
    public CircleButton ivEditDone;
    public FrameLayout frm_iv_sendd;
    public RelativeLayout rlEditMsgLayout;
    public ImageButton ibCancelEdit;
    public TextView tvEdit;
    public TextView dateDivider;
    public SimpleDraweeView sdvForwardAvatar;
    public ImageView imgForawrdIcon;
    public EmojiTextView etvForwardTextTop;
    public EmojiTextView etvForwardTextBottom;
    public ImageButton imbForwardIconClose;
    public EmojiTextViewFixed pinPanelBottomTextview;
    public View divider_pin;
    public LinearLayout pinLiMain;
    public SimpleDraweeView pinPanelImage;
    public ImageButton pinPanelClose;
    public FrameLayout pinFramelay;
    public RecyclerView RVquickConversation;
    public RelativeLayout conversationFrame;
    public FrameLayout quickConversationBottom;
    public FrameLayout shadowFrame;
    public ImageView quickConversationArrow;
    public LinearLayout mRevealItem;

    // used by the helpers in this package
    public MainActivity mainActivity;
    public FragmentActivity activity;
    public long chatRoomId;
    public boolean isChannelMode;
    public boolean isLoading;
    /** The recorded-voice panel while it is shown. */
    public StickerPanel chatInfo;
    public ChatAdapter messageAdapter;
    public LinearLayoutManager chatLayoutManager;
    public HashtagAdapter emojiPopupHelper;
    public KeyboardHelper keyboardHelper;
    public EditMessageHelper editMessageHelper;
    public ActionBarMenuItem searchMenuItem;
    public ActionBarMenuItem overflowMenuItem;
    public View actionIconThree;
    public View actionIconFour;
    public View recordingFrame;
    public View attachButtonView;
    public FrameLayout cameraContainer;
    /** The small camera preview in cameraContainer; a tap opens CameraFragment (CameraOpenClickListener). */
    public CameraView cameraView;
    public TextView counterTextView;
    public TextView pinTextView;
    public SimpleDraweeView avatarView;
    public MaterialDialog confirmDialog;
    public Runnable hideKeyboardTask;
    /** The member the chat's search keeps to, picked in GroupPickerSheet (null: everyone). */
    public UserProfile messageSenderHelper;
    /** Hears the body's edits while a child screen is in front. */
    public TextEditListener dataProvider;
    /** A chat whose bot suggestions are not looked up while typing (0: none). */
    public long pinnedChatId;
    public boolean awaitingSearch;
    /** Time (seconds) of the last typing report from the text watcher. */
    public long chatId;
    /** Message to highlight after the first load. */
    public long chatId2 = -1;
    public long favoriteServerId;
    /** Position of the message the selection bar acts on. */
    public int roomId;
    /** The favourite folders offered by the favourite button. */
    public List<NamedId> accountList;
    public long draftTime;
    public int replyOffset;
    public List<ChatMessage> selectedItems = new ArrayList<>();
    public List<ChatMessage> selectedMessages = new ArrayList<>();
    /** The message being replied to, or null. */
    public ChatMessage replyMessage;
    /** The sent text whose edit is shown in the edit panel, or null. */
    public ChatMessage editingMessage;
    /** Messages waiting to be forwarded from this chat, or null. */
    public List<ChatMessage> forwardMessages;

    /** Takes the body's text while another screen uses it. */
    public interface TextEditListener {
        void onTextEdited(Editable text);
    }

    private Unbinder butterKnifeUnbinder;
    private final List<String> pendingRecipients = new ArrayList<>();
    private final List<Handler> handlers = new ArrayList<>();
    private AnimateTextView animatedTextView;
    private MaterialDialog attachDialog;

    public static void updateTypingTime() {
        lastTypingTime = AppUtils.currentTimeSeconds();
        MqttCommands.getInstance().sendTypingStatus(ChatroomManager.getCurrentGroup(), "typing");
    }

    public static void setJoinRequestId(String code) {
        joinRequestId = code;
    }

    public static List<String> getPendingRecipients(ComposeFragment fragment) {
        return fragment.pendingRecipients;
    }

    public static AnimateTextView getAnimatedTextView(ComposeFragment fragment) {
        return fragment.animatedTextView;
    }

    public List<Handler> getHandlers() {
        return handlers;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_compose, container, false);
    }

    /**
     * Order matters: the shared message cache is cleared before the adapter is made, and
     * chatRoomId is set as the current chat before the first load.
     */
    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mainActivity = (MainActivity) getActivity();
        activity = mainActivity;
        MessageManager.clearMessages();
        butterKnifeUnbinder = ButterKnife.bind(this, view);
        Bundle arguments = getArguments() != null ? getArguments() : new Bundle();
        chatRoomId = arguments.getLong("chatRoomId");
        // a private chat may be asked for by its user (identifier) alone
        if (chatRoomId == 0) chatRoomId = ChatroomManager.getGroupByServiceId(arguments.getInt("identifier")).groupId;
        favoriteServerId = arguments.getLong("favoriteServerId", 0);
        chatId2 = favoriteServerId > 0 ? favoriteServerId : arguments.getLong("messageToShow", -1);
        GroupInfo2 chat = ChatroomManager.getGroup(chatRoomId);
        ChatroomManager.prepareChat(chatRoomId, 0L, chat.avatarType, 0);
        isChannelMode = chat.isChannel;
        isChatActive = true;

        keyboardHelper = new KeyboardHelper(mainActivity);
        editMessageHelper = new EditMessageHelper();
        emojiPopupHelper = new HashtagAdapter(mainActivity, new SuggestionListener() {
            @Override
            public void onSuggestionLongClick(int position, String text) {
            }

            @Override
            public void onSuggestionSelected(int start, int end, String text) {
                // the picked hashtag or mention replaces the word being typed
                String body = edt_body.getText().toString();
                int from = Math.max(0, Math.min(start, body.length()));
                int to = Math.max(from, Math.min(end, body.length()));
                edt_body.setText(body.substring(0, from) + text + " " + body.substring(to));
                edt_body.setSelection(Math.min(edt_body.length(), from + text.length() + 1));
                setMentionListVisible(false);
            }

            @Override
            public void onVisibilityChanged(boolean visible) {
                AppUtils.runOnUiThread(() -> setMentionListVisible(visible));
                // the chat's members and tags are read again: a group opened as it was made gets its members later
                if (visible) TaskThreads.globalThread.postDelayed(() -> {
                    HashtagManager.getInstance().refresh();
                    AppUtils.runOnUiThread(() -> emojiPopupHelper.refresh());
                }, 0);
            }
        });
        recycle_mention.setLayoutManager(new WrapLinearLayoutManager(mainActivity));
        recycle_mention.setAdapter(emojiPopupHelper);
        HashtagManager.getInstance().ownerId = chatRoomId;
        TaskThreads.globalThread.postDelayed(() -> HashtagManager.getInstance().refresh(), 0);
        chatLayoutManager = new WrapLinearLayoutManager(mainActivity);
        chatLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        chatLayoutManager.setStackFromEnd(true);
        chatList.setLayoutManager(chatLayoutManager);
        messageAdapter = new ChatAdapter(this, editMessageHelper);
        chatList.setAdapter(messageAdapter);
        chatList.addOnScrollListener(new MessageLoader(this));

        setupActionBar(view);
        edt_body.addTextChangedListener(new MessageTextWatcher(this));
        icon_fav.setOnClickListener(new ChatInfoClickListener(this));
        iv_send.setOnClickListener(v -> sendTextMessage());
        replyPanelClose.setOnClickListener(v -> showReplyPanel(false, null, null));
        imbForwardIconClose.setOnClickListener(new ForwardCloseClickListener(this));
        icon_reply.setOnClickListener(new ReplyClickListener(this));
        icon_copy.setOnClickListener(new CopyClickListener(this));
        icon_back.setOnClickListener(new SelectOffClickListener(this));
        fl_go_down.setOnClickListener(v -> { scrollToPosition(-1, true); checkConversationState(); });
        icon_delete.setOnClickListener(new ConfirmClickListener(this));
        ic_forward.setOnClickListener(v -> forwardSelected(true));
        if (ibCancelEdit != null) ibCancelEdit.setOnClickListener(v -> showEditPanel(null));
        if (ivEditDone != null) ivEditDone.setOnClickListener(v -> sendEdit());
        ic_forward_quote.setOnClickListener(v -> forwardSelected(false));
        if (ivAttach != null) ivAttach.setOnClickListener(v -> showAttachDialog());
        bigAudioSend.setOnTouchListener((v, event) -> onVoiceTouch(event));
        cameraContainer = new FrameLayout(mainActivity);
        cameraView = new CameraView(mainActivity, false);
        cameraView.setOnClickListener(new CameraOpenClickListener(this));
        cameraContainer.addView(cameraView, 0, new FrameLayout.LayoutParams(AppUtils.dp(80), AppUtils.dp(80)));
        if (ivEmoji != null) ivEmoji.setOnClickListener(v -> toggleEmojiPanel());
        // the pin panel: a tap shows the pinned message in the list, close unpins it for the chat
        pinLiMain.setOnClickListener(v -> {
            int index = MessageManager.getMessages().indexOf(MessageManager.findMessage(chatRoomId, ChatroomManager.getGroup(chatRoomId).pinnedMessageId, 0));
            if (index >= 0) scrollToPosition(index, true);
        });
        pinPanelClose.setOnClickListener(v -> {
            ChatroomManager.unpinMessage(ChatroomManager.getGroup(chatRoomId), ChatroomManager.getGroup(chatRoomId).pinnedMessageId, true, null);
            showPinPanel();
        });
        showPinPanel();
        messageAdapter.itemListener = new ItemPressListener() {
            @Override
            public void onItemClick(int position, View view) {
                if (ln_options.getVisibility() == View.VISIBLE) toggleSelected(position);
                else editMessageAt(position);
            }

            @Override
            public void onItemLongClick(int position, View view) {
                toggleSelected(position);
            }
        };
        showReplyPanel(false, null, null);
        // opened from ForwardFragment: the shared or picked messages (SmsApp.messageList) wait for send
        boolean forward = arguments.getBoolean("forward") && !SmsApp.messageList.isEmpty();
        showForwardPanel(forward, forward ? new ArrayList<>(SmsApp.messageList) : null);
        updateSendButtons();

        // the quick-conversation side panel lists the chats of folder 1 when payments are on
        quickConversationBottom.setVisibility(View.GONE);
        conversationFrame.setVisibility(View.GONE);
        if (AppSettings.getInstance().paymentsEnabled) {
            ChatroomManager.loadUserIds(1, ChatroomManager.defaultFolder, 1L, new QuickConversationCallback(this));
        }

        SmsApp.getImageLoader().register(this);
        // MessageLoader pages only once the first page is in the list; the first page ends at the chat's last message
        MessageManager.updateLastServerId(chatRoomId);
        // the chat is read up to its last message on opening (its badge cleared, seen sent), as the service chat does
        ChatroomManager.markReadUpTo(chatRoomId, ChatroomManager.getGroup(chatRoomId).lastMessage.serverId);
        // opened at a message (a search result, a favourite): the first page is the one around it
        if (chatId2 > 0) MessageManager.loadMessages(chatRoomId, LoadMode.SpecificMessage, chatId2, new LoadMessagesListener(this, false));
        else MessageManager.loadMessages(chatRoomId, LoadMode.Load, MessageManager.getLastServerIdForGroup(chatRoomId), new LoadMessagesListener(this, true));
    }

    /**
     * Puts the chat's action bar in place of the layout's toolbar slot: the header (avatar and
     * title), the member-filter and info icons, the search item and the overflow menu whose
     * positions ComposeMenuListener handles.
     */
    private void setupActionBar(View view) {
        createActionBar(mainActivity);
        View headerView = getLayoutInflater().inflate(R.layout.simple_make_compose_action_view, null, false);
        avatarView = (SimpleDraweeView) headerView.findViewById(R.id.contact_avatar);
        pinTextView = (TextView) headerView.findViewById(R.id.header_title_text);
        animatedTextView = (AnimateTextView) headerView.findViewById(R.id.unreadCountText);
        counterTextView = animatedTextView;
        recordingFrame = headerView.findViewById(R.id.online_icon);
        pinTextView.setText(ChatroomManager.getGroup(chatRoomId).title);
        actionBar.addView(headerView, 0, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
        headerView.post(new ChatAvatarRunnable(this));

        ActionBarMenu menu = actionBar.createMenu();
        ImageView memberFilter = new ImageView(mainActivity);
        memberFilter.setImageResource(R.drawable.ic_member_admin);
        memberFilter.setOnClickListener(v -> {
            // the next tap on the search field picks a member to filter by
            awaitingSearch = true;
            searchMenuItem.getSearchField().performClick();
        });
        actionIconThree = memberFilter;
        ImageView info = new ImageView(mainActivity);
        info.setImageResource(R.drawable.ic_video_info);
        info.setOnClickListener(v -> openChatInfo(chatRoomId));
        actionIconFour = info;
        menu.addView(memberFilter);
        menu.addView(info);
        searchMenuItem = menu.addItem(1, R.drawable.ic_ab_search).enableSearch().setSearchListener(new ComposeSearchListener(this, headerView));
        overflowMenuItem = menu.addItem(0, R.drawable.ic_action_more);
        overflowMenuItem.addSubItem(1, getString(R.string.hint_search));
        overflowMenuItem.addSubItem(2, getString(R.string.text_mute));
        overflowMenuItem.addSubItem(4, getString(R.string.ClearHistory));
        overflowMenuItem.addSubItem(5, getString(R.string.msg_title_delete));
        overflowMenuItem.addSubItem(6, getString(R.string.report_chat_title));
        actionBar.setActionBarMenuOnItemClick(new ComposeMenuListener(this, headerView));
        ((ViewGroup) view).addView(actionBar, 0);
    }

    /** The chat is in front (as ComposeServiceFragment marks it): its incoming messages count as seen, its events show. */
    @Override
    public void onResume() {
        super.onResume();
        ChatroomManager.setEnabled(true);
    }

    @Override
    public void onDestroyView() {
        isChatActive = false;
        SmsApp.getImageLoader().unregister(this);
        if (butterKnifeUnbinder != null) {
            butterKnifeUnbinder.unbind();
            butterKnifeUnbinder = null;
        }
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        MessageManager.clearMessages();
        ChatroomManager.resetCurrentGroup(chatRoomId);
        super.onDestroy();
    }

    /**
     * A message of the open chat was added to MessageManager's list (received, or sent from here):
     * the list shows it and follows it down when the text before it was in view.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(ChatMessage message) {
        if (getView() == null || message == null || message.groupId != chatRoomId) return;
        chatList.scrollBy(0, 0); // lays out what the list was told so far (the texts before this one): its rows in view are read as shown
        boolean atBottom = chatLayoutManager.findLastVisibleItemPosition() + 1 >= MessageManager.getMessages().indexOf(message);
        if (!TextUtils.isEmpty(message.replyKeyboard)) showReplyKeyboard(message.replyKeyboard);
        messageAdapter.notifyDataSetChanged();
        if (atBottom) scrollToPosition(-1, false);
        else fl_go_down.setVisibility(View.VISIBLE);
        // the shown cells follow their messages' views and likes, and report their views
        unnamed.TopicSubscriber.getInstance().subscribeVisible(chatList, chatLayoutManager, ChatroomManager.getGroup(chatRoomId));
    }

    /**
     * Another member is typing (MessageProcessor): the header names them, with the status, until
     * ComposePendingRemover drops them five seconds after their last report.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(ChatStatusEvent event) {
        if (getView() == null || event.groupId != chatRoomId || animatedTextView == null) return;
        String name = ContactController.getInstance().getDisplayName(event.userId);
        int index = pendingRecipients.indexOf(name);
        if (index < 0) {
            pendingRecipients.add(name);
            handlers.add(new Handler());
            index = handlers.size() - 1;
        }
        handlers.get(index).removeCallbacksAndMessages(null);
        animatedTextView.animateNames(pendingRecipients, true, event.status);
        handlers.get(index).postDelayed(new ComposePendingRemover(this, index, name, event.status), 5000);
    }

    /**
     * A hashtag was tapped in a message: the search screen lists the messages with it, as ComposeServiceFragment
     * opens it; a tap on a result of this chat shows that message here (SearchMessageClickListener).
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(SearchTagEvent event) {
        if (getView() == null || ln_options.getVisibility() == View.VISIBLE) return;
        Bundle bundle = new Bundle();
        bundle.putString("tag", event.tag);
        openChild(SearchFragment.newInstance(bundle), "SEARCH_TAG");
    }

    /** A member was picked in the search's GroupPickerSheet: the search keeps to their messages, the sheet closes. */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(ContactClickEvent event) {
        if (getView() == null || !awaitingSearch) return;
        messageSenderHelper = event.contact;
        searchMenuItem.setSearchFieldCaption(event.contact.getDisplayName());
        SmsApp.getImageLoader().post(new DismissDialogEvent());
    }

    /** The chat's pinned message changed (MessageProcessor, pinMessage or unpinMessage): the pin panel follows it. */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(GroupActionEvent event) {
        if (getView() != null && event.chatId == chatRoomId && event.action.endsWith("inMessage")) showPinPanel();
    }

    /** Shows the chat's pinned message above the list, or hides the panel when none is pinned. */
    void showPinPanel() {
        long pinned = ChatroomManager.getGroup(chatRoomId).pinnedMessageId;
        ChatMessage message = pinned > 0 ? MessageManager.findMessageInDb(chatRoomId, pinned, 0, false, false) : null;
        boolean show = message != null;
        pinFramelay.setVisibility(show ? View.VISIBLE : View.GONE);
        divider_pin.setVisibility(show ? View.VISIBLE : View.GONE);
        if (show) pinPanelBottomTextview.setText("msgText".equals(message.type) ? message.data : message.type);
    }

    /** A message of the open chat was seen (MessageManager set it to state 3): its cell shows the seen mark. */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(ReadEvent event) {
        if (getView() != null && event.chatId == chatRoomId) refreshChatList();
    }

    /** An emoji picked in the sticker panel goes into the body at the cursor. */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(StickerSelectEvent event) {
        if (getView() == null || TextUtils.isEmpty(event.stickerName)) return;
        int start = Math.max(0, edt_body.getSelectionStart());
        int end = Math.max(start, edt_body.getSelectionEnd());
        edt_body.getText().replace(start, end, event.stickerName);
    }

    /** The panel's delete key removes the character (or emoji) before the cursor. */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(StickerClearEvent event) {
        if (getView() == null) return;
        int end = edt_body.getSelectionStart();
        if (end <= 0) return;
        int start = Character.offsetByCodePoints(edt_body.getText(), end, -1);
        edt_body.getText().delete(start, end);
    }

    /** A sticker picked in the panel or the search popup is sent as a msgSticker message. */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(StickerShareEvent event) {
        if (getView() == null || TextUtils.isEmpty(event.stickerName)) return;
        sendReplyMessage("msgSticker", event.stickerName, new ChatMessage());
    }

    /**
     * Sends the messages of the forward panel to this chat, then the body as a text message, as a
     * reply when the reply panel is open.
     */
    void sendTextMessage() {
        if (edt_body == null) return;
        if (forwardMessages != null) {
            List<Long> chatIds = new ArrayList<>();
            chatIds.add(chatRoomId);
            MessageManager.sendMultipleForward(forwardMessages, chatIds, null, new SentMessageListener());
            SmsApp.messageList.clear();
            showForwardPanel(false, null);
        }
        String text = edt_body.getText().toString().trim();
        if (TextUtils.isEmpty(text)) return;
        // the hashtags of a sent text are offered when the user next types '#'
        HashtagManager.getInstance().parseHashtags(text);
        sendReplyMessage("msgText", text, new ChatMessage());
        edt_body.setText("");
    }

    /**
     * Sends one message of the given type and data to this chat, tied to the message in the reply
     * panel if one is shown, then closes that panel.
     */
    public void sendReplyMessage(String type, String data, ChatMessage message) {
        // the send task (SendNewMessageTask) takes the replied message's id in the seventh place
        long replyId = replyMessage != null ? replyMessage.serverId : 0L;
        MessageManager.sendMessageWithAttachment(chatRoomId, type, data, null, null, message, replyId, null, true, null, new SentMessageListener());
        showReplyPanel(false, null, null);
    }

    /**
     * Gets the stored outgoing message while this chat is open (a media message through onError,
     * before its upload) and adds it to the list.
     */
    class SentMessageListener implements MessageListener {
        @Override
        public void onSuccess(ChatMessage sent) {
            AppUtils.runOnUiThread(() -> showSentMessage(sent));
        }

        @Override
        public void onError(ChatMessage pending) {
            AppUtils.runOnUiThread(() -> showSentMessage(pending));
        }
    }

    void showSentMessage(ChatMessage sent) {
        if (getView() == null || sent == null || sent.groupId != chatRoomId) return;
        // the store may have listed it already (MessageManager adds the open chat's messages)
        if (!MessageManager.getMessages().contains(sent)) {
            MessageManager.addMessage(sent);
            messageAdapter.notifyItemInserted(MessageManager.getMessages().size() - 1);
        }
        scrollToPosition(-1, false);
    }

    /**
     * Holding the voice button records, with MusicController's timer in the recording console; letting go sends the
     * recording (MusicController's rule: once a second has passed).
     */
    boolean onVoiceTouch(android.view.MotionEvent event) {
        MusicController player = MusicController.getInstance();
        if (event.getActionMasked() == android.view.MotionEvent.ACTION_DOWN) {
            player.recordPath = new java.io.File(mainActivity.getCacheDir(), "voice_" + System.currentTimeMillis() + ".ogg").getPath();
            WaveformExtractor.getInstance().record(player.recordPath);
            player.recordRequested = true;
            player.secondsElapsed = 0;
            player.startTime = android.os.SystemClock.uptimeMillis();
            if (player.timerHandler == null) player.timerHandler = new Handler();
            player.timerHandler.post(player.recordTimer);
            c_recording_console.setVisibility(View.VISIBLE);
        } else if ((event.getActionMasked() == android.view.MotionEvent.ACTION_UP || event.getActionMasked() == android.view.MotionEvent.ACTION_CANCEL) && player.recordRequested) {
            player.timerHandler.removeCallbacks(player.recordTimer);
            String path = player.finishRecording();
            player.recordRequested = false;
            c_recording_console.setVisibility(View.GONE);
            if (event.getActionMasked() == android.view.MotionEvent.ACTION_UP && player.secondsElapsed > 0) sendVoice(path);
        }
        return true;
    }

    /** The recording time (MusicController's timer). */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(RecordTimeEvent event) {
        if (timerTextView != null) timerTextView.setText(event.time);
    }

    /** Sends a recorded voice file. */
    public void sendVoice(String path) {
        isLoading = false;
        MessageManager.sendMessageWithAttachment(chatRoomId, "msgVoice", new JSONObject().toString(), path, null, new ChatMessage(), 0L, null, false, null, new SentMessageListener());
    }

    /** Shows the reply panel for message, or hides it when show is false. */
    public void showReplyPanel(boolean show, ChatMessage message, String name) {
        replyMessage = show ? message : null;
        if (frameLayoutReplyPanel == null) return;
        frameLayoutReplyPanel.setVisibility(show ? View.VISIBLE : View.GONE);
        if (divider_reply_panel != null) divider_reply_panel.setVisibility(show ? View.VISIBLE : View.GONE);
        if (show && message != null) {
            // the sender as the app names them: this user for an own message
            int senderId = message.viewType == 2 ? ContactController.getInstance().getMyContact().userId : message.messageSender.id;
            tvReplyName.setText(name != null ? name : ContactController.getInstance().getDisplayName(senderId));
            tvReplyBody.setText("msgText".equals(message.type) ? message.data : message.type);
            selectMessages(false);
        }
    }

    /** A tap on a sent text of this user opens it in the edit panel. */
    void editMessageAt(int position) {
        ChatMessage message = MessageManager.getMessageAt(position);
        if (message == null || message.viewType != 2 || !"msgText".equals(message.type) || message.getState() < 1) return;
        showEditPanel(message);
    }

    /** Shows the edit panel with message's text in the body, or closes it when message is null. */
    public void showEditPanel(ChatMessage message) {
        editingMessage = message;
        rlEditMsgLayout.setVisibility(message != null ? View.VISIBLE : View.GONE);
        ivEditDone.setVisibility(message != null ? View.VISIBLE : View.GONE);
        if (message != null) tvEdit.setText(message.data);
        edt_body.setText(message != null ? message.data : "");
        edt_body.setSelection(edt_body.length());
        updateSendButtons();
    }

    /** Sends the body as the new text of the message in the edit panel (an "edit" to the server). */
    void sendEdit() {
        String text = edt_body.getText().toString().trim();
        if (editingMessage == null || TextUtils.isEmpty(text)) return;
        final ChatMessage target = editingMessage;
        MessageManager.sendTextMessage(editingMessage, text, "", new MessageListener() {
            @Override
            public void onSuccess(ChatMessage edited) {
                AppUtils.runOnUiThread(() -> {
                    if (messageAdapter != null) messageAdapter.notifyDataSetChanged();
                });
            }

            @Override
            public void onError(ChatMessage message) {
                // the edit panel comes back with the new text so it can be sent again
                AppUtils.runOnUiThread(() -> {
                    if (getView() == null) return;
                    showEditPanel(target);
                    edt_body.setText(text);
                    edt_body.setSelection(edt_body.length());
                });
            }
        });
        showEditPanel(null);
    }

    /** Shows the forward panel for the given messages, or hides it when show is false. */
    public void showForwardPanel(boolean show, List<ChatMessage> messages) {
        forwardMessages = show ? messages : null;
        updateSendButtons();
        if (frameLayoutForwardPanel == null) return;
        frameLayoutForwardPanel.setVisibility(show ? View.VISIBLE : View.GONE);
        if (divider_forward_panel != null) divider_forward_panel.setVisibility(show ? View.VISIBLE : View.GONE);
        if (show && messages != null) {
            etvForwardTextTop.setText(String.valueOf(messages.size()));
        }
    }

    /** Shows or hides the input bar, e.g. hidden once this user has left the group. */
    public void showMessagePanel(boolean show, String text) {
        if (r3 == null) return;
        r3.setVisibility(show ? View.VISIBLE : View.GONE);
        if (show && text != null) edt_body.setText(text);
    }

    public void dismissReplyingTextPanel() {
        showReplyPanel(false, null, null);
    }

    /** Turns the selection bar on or off; off clears the selection. */
    public void selectMessages(boolean on) {
        if (ln_options == null) return;
        ln_options.setVisibility(on ? View.VISIBLE : View.INVISIBLE);
        if (messageAdapter != null) messageAdapter.config.selectionMode = on;
        if (!on) {
            for (ChatMessage message : selectedItems) message.selected = false;
            selectedItems.clear();
            if (messageAdapter != null) messageAdapter.notifyDataSetChanged();
        }
        tv_select_counter.setText(String.valueOf(selectedItems.size()));
    }

    /** Shows the send button while the body has text and the voice button while it is empty. */
    public void updateSendButtons() {
        if (edt_body == null) return;
        boolean empty = edt_body.getText().toString().trim().isEmpty() && forwardMessages == null;
        // while a text is edited, the edit panel's done button takes the send button's place
        iv_send.setVisibility(empty || editingMessage != null ? View.GONE : View.VISIBLE);
        bigAudioSend.setVisibility(empty && editingMessage == null ? View.VISIBLE : View.GONE);
    }

    public void setMentionListVisible(boolean visible) {
        if (liMention != null) liMention.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    public void toggleKeyboard(boolean show) {
        if (edt_body != null && keyboardHelper != null) keyboardHelper.setImeVisible(edt_body, show);
    }

    /** Rebinds the list where it stands; the loaders place it themselves (a page above, a message to show). */
    public void refreshChatList() {
        if (getView() == null || messageAdapter == null) return;
        messageAdapter.notifyDataSetChanged();
    }

    public void refreshOnLoad(boolean loaded) {
        isLoading = !loaded;
    }

    /** Scrolls to position, or to the last row when position is -1. */
    public void scrollToPosition(int position, boolean smooth) {
        if (chatList == null || messageAdapter == null || messageAdapter.getItemCount() == 0) return;
        int target = position < 0 ? messageAdapter.getItemCount() - 1 : position;
        if (smooth) chatList.smoothScrollToPosition(target);
        else chatLayoutManager.scrollToPosition(target);
    }

    public void hideDateDivider() {
        if (dateDivider != null) dateDivider.setVisibility(View.GONE);
    }

    /** Shows the join, unblock or mute bar in place of the input bar when the chat needs one. */
    public void checkConversationState() {
        if (getView() == null) return;
        btnJoin.setVisibility(View.GONE);
        r3.setVisibility(View.VISIBLE);
        fl_go_down.setVisibility(View.GONE);
    }

    public void applyMuteState(boolean muted) {
        if (btn_mute != null) btn_mute.setText(muted ? R.string.text_unmute : R.string.text_mute);
    }

    public void hideEmojiPanel() {
        if (frame_emoji != null) frame_emoji.setVisibility(View.GONE);
        if (lnemoji != null) lnemoji.setVisibility(View.GONE);
    }

    public void dismissOverlays() {
        if (attachDialog != null) attachDialog.dismiss();
        hideEmojiPanel();
        if (emojiPopupHelper != null) emojiPopupHelper.clearResults();
        setMentionListVisible(false);
    }

    public void hideQuickConversation() {
        if (conversationFrame != null) conversationFrame.setVisibility(View.GONE);
    }

    public void closeQuickConversation() {
        hideQuickConversation();
        if (quickConversationBottom != null) quickConversationBottom.setVisibility(View.GONE);
    }

    /**
     * Shows the handle of the quick-conversation side panel (the chats of folder 1) when the
     * user turned the panel on; the panel itself opens with onclickToOpen.
     */
    public void setupQuickConversation(View view, boolean enabled) {
        if (quickConversationBottom == null) return;
        quickConversationBottom.setVisibility(enabled ? View.VISIBLE : View.GONE);
        if (!enabled && conversationFrame != null) conversationFrame.setVisibility(View.GONE);
    }

    public void onclickToOpen() {
        if (conversationFrame != null)
            conversationFrame.setVisibility(conversationFrame.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
    }

    public void updateToolbarTitle() {
        if (actionBar != null) actionBar.setTitle(ChatroomManager.getGroup(chatRoomId).title);
    }

    public void updateGroupAdminView() {
        awaitingSearch = false;
        messageSenderHelper = null;
    }

    /** Asks before the selected messages are deleted. */
    public void showConfirmDialog() {
        if (selectedItems.isEmpty()) return;
        // own messages, or any in a chat this user administers (role above zero), may go for everyone
        boolean forAll = ChatroomManager.getGroup(chatRoomId).role > 0;
        if (!forAll) {
            forAll = true;
            for (ChatMessage message : selectedItems) if (message.viewType != 2) forAll = false;
        }
        MaterialDialog.Builder builder = AppUtils.createDialogBuilder(mainActivity)
                .content(R.string.Delete)
                .positiveText(R.string.Yes)
                .negativeText(R.string.Cancel)
                .onPositive((dialog, which) -> {
                    messageAdapter.deleteSelected(true, -1, dialog.isPromptCheckBoxChecked());
                    selectMessages(false);
                })
                .onNegative(new DismissClickListener(this));
        if (forAll) builder.checkBoxPromptRes(R.string.DeleteForEveryone, false, null);
        builder.show();
    }

    /** Selects or unselects the message at position; the bar shows while any is selected. */
    void toggleSelected(int position) {
        ChatMessage message = MessageManager.getMessageAt(position);
        if (message == null) return;
        message.selected = !message.selected;
        if (message.selected) selectedItems.add(message);
        else selectedItems.remove(message);
        roomId = position;
        messageAdapter.notifyItemChanged(position);
        if (selectedItems.isEmpty()) selectMessages(false);
        else selectMessages(true);
    }

    /**
     * Hands the selected messages, in chat order, to ForwardFragment (SmsApp.messageList), as
     * ComposeServiceFragment does: the forward icon sends them with the forward header, the quote
     * icon as the user's own.
     */
    void forwardSelected(boolean withHeader) {
        if (selectedItems.isEmpty()) return;
        SmsApp.messageList.clear();
        for (ChatMessage message : selectedItems) {
            message.forwardWithHeader = withHeader;
            SmsApp.messageList.add(message);
        }
        Collections.sort(SmsApp.messageList, (first, second) -> Long.compare(first.serverId, second.serverId));
        selectMessages(false);
        mainActivity.openForwardFragment();
    }

    /**
     * The attach menu: the camera preview (a tap opens the camera), the device's pictures and videos (the photo picker),
     * a music file (AudioSelectActivity), a document, the user's own contact, a location, or a drawing.
     */
    void showAttachDialog() {
        if (cameraContainer.getParent() != null) ((ViewGroup) cameraContainer.getParent()).removeView(cameraContainer);
        LinearLayout menu = new LinearLayout(mainActivity);
        menu.setOrientation(LinearLayout.VERTICAL);
        menu.addView(cameraContainer);
        menu.addView(attachItem(R.string.AttachPhoto, () -> unnamed.PhotoPickerFragment.openPicker(this, 67)));
        menu.addView(attachItem(R.string.AttachAudio, () -> startActivityForResult(new Intent(mainActivity, AudioSelectActivity.class), 68)));
        menu.addView(attachItem(R.string.AttachDocument, () -> startActivityForResult(new Intent(Intent.ACTION_GET_CONTENT).setType("*/*").addCategory(Intent.CATEGORY_OPENABLE), 69)));
        attachDialog = AppUtils.createDialogBuilder(mainActivity)
                .customView(menu, false)
                .positiveText(R.string.AttachContact)
                .negativeText(R.string.AttachLocation)
                .neutralText(R.string.AttachDoodle)
                .onPositive(new SendContactDialogCallback(this))
                .onNegative(new LocationDialogCallback(this))
                .onNeutral((dialog, which) -> openChild(DoodleFragment.newInstance(), "doodle"))
                .show();
    }

    /** A row of the attach menu: a tap closes the menu and opens the picker. */
    private TextView attachItem(int text, Runnable open) {
        TextView item = new TextView(mainActivity);
        item.setText(text);
        item.setPadding(AppUtils.dp(16), AppUtils.dp(12), AppUtils.dp(16), AppUtils.dp(12));
        item.setOnClickListener(v -> {
            attachDialog.dismiss();
            open.run();
        });
        return item;
    }

    /**
     * A drawing finished in DoodleFragment (request 66) is sent as a picture; the photo picker's pictures and videos
     * (67, "MEDIA": a video's entry is selected), AudioSelectActivity's songs (68, MusicController.paths) and a picked
     * document (69) are sent as msgImage, msgVideo, msgAudio and msgFile.
     */
    @Override
    @SuppressWarnings("unchecked")
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode != android.app.Activity.RESULT_OK) {
            super.onActivityResult(requestCode, resultCode, data);
        } else if (requestCode == 66 && data != null) {
            sendPicture(Uri.parse(data.getStringExtra("IMAGEURI")).getPath());
        } else if (requestCode == 67 && data != null) {
            for (unnamed.BitmapEntry entry : (List<unnamed.BitmapEntry>) data.getSerializableExtra("MEDIA")) {
                if (entry.selected) sendFile("msgVideo", entry.title);
                else sendPicture(entry.title);
            }
        } else if (requestCode == 68) {
            for (String path : MusicController.getInstance().paths) sendFile("msgAudio", path);
        } else if (requestCode == 69 && data != null && data.getData() != null) {
            sendFile("msgFile", AppUtils.getFilePathFromUri(data.getData()));
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    /** Sends a video, music file or document through the upload. */
    private void sendFile(String type, String path) {
        MessageManager.sendMessageWithAttachment(chatRoomId, type, new JSONObject().toString(), path, null, new ChatMessage(), 0L, null, false, null, new SentMessageListener());
    }

    /** A picture taken in CameraFragment is sent through the upload. */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(PhotoTakenEvent event) {
        if (getView() == null) return;
        sendPicture(event.path);
    }

    /** Sends a picture file through the upload. */
    private void sendPicture(String path) {
        MessageManager.sendMessageWithAttachment(chatRoomId, "msgImage", path, path, null, new ChatMessage(), 0L, null, false, null, new SentMessageListener());
    }

    /** Shows a bot's reply keyboard in the emoji panel's place; iv_customeKey brings it back. */
    void showReplyKeyboard(String keyboard) {
        iv_customeKey.setVisibility(View.VISIBLE);
        iv_customeKey.setOnClickListener(v -> showReplyKeyboard(keyboard));
        toggleKeyboard(false);
        lnemoji.setVisibility(View.VISIBLE);
        frame_emoji.setVisibility(View.VISIBLE);
        getChildFragmentManager().beginTransaction().replace(R.id.frame_emoji, CustomKeyboardFragment.newInstance(keyboard)).commitAllowingStateLoss();
    }

    /** A button of the reply keyboard: its key is sent as a text and the keyboard closes. */
    @Override
    public void onKeyboardButtonClick(String key) {
        sendReplyMessage("msgText", key, new ChatMessage());
        hideEmojiPanel();
    }

    /** Shows the emoji and sticker panel in place of the keyboard, or hides it again. */
    void toggleEmojiPanel() {
        if (lnemoji.getVisibility() == View.VISIBLE) {
            edt_body.post(new FocusBodyRunnable(this));
            toggleKeyboard(true);
            return;
        }
        toggleKeyboard(false);
        lnemoji.setVisibility(View.VISIBLE);
        frame_emoji.setVisibility(View.VISIBLE);
        if (!(getChildFragmentManager().findFragmentById(R.id.frame_emoji) instanceof StickerPanelFragment)) {
            getChildFragmentManager().beginTransaction().replace(R.id.frame_emoji, StickerPanelFragment.newInstance(false)).commitAllowingStateLoss();
        }
    }

    /**
     * Runs once typing pauses (MessageTextWatcherTask) and when the preview panel steps to the
     * next link (MentionNavigationClickListener): fetches the preview of the body's link number
     * replyOffset and shows it in the reply panel's place.
     */
    public void onKeyboardButtonClick(CharSequence text) {
        String url = ControllerOpenGraph.getUrlAt(text.toString(), replyOffset);
        if (TextUtils.isEmpty(url)) return;
        ChatMessage preview = new ChatMessage();
        preview.type = "msgText";
        preview.data = url;
        try {
            OpenGraphCompanion.getInstance().fetch(url, preview, new ChatListener() {
                @Override
                public void onLoaded(ChatMessage message) {
                    AppUtils.runOnUiThread(() -> showLinkPreview(message));
                }
            });
        } catch (UnsupportedEncodingException e) {
            AppUtils.logError(ComposeFragment.class, "onKeyboardButtonClick");
        }
    }

    private void showLinkPreview(ChatMessage preview) {
        if (getView() == null || replyMessage != null) return;
        frameLayoutReplyPanel.setVisibility(View.VISIBLE);
        tvReplyName.setText(preview.draft != null && preview.draft.title != null ? preview.draft.title : preview.data);
        tvReplyBody.setText(preview.data);
    }

    /**
     * Puts the message at index (or, for -1, the one the selection bar acts on) into the favourite
     * folder folderId.
     */
    public void moveMessageToChat(long folderId, int index, boolean showToast) {
        ChatMessage message = MessageManager.getMessageAt(index >= 0 ? index : roomId);
        if (message == null || message.serverId <= 0) return;
        MessageManager.setMessageFlag(message.serverId, folderId);
        message.favoriteFolderId = folderId;
        if (showToast) AppUtils.showToast(getString(R.string.toast_messageAddedToFavorites));
        if (index < 0) icon_fav.setImageDrawable(AppUtils.getIconDrawable(2));
    }

    /** Index of this fragment among the activity's fragments, counted from 1. */
    public int findComposeBackStackIndex() {
        List<Fragment> fragments = getActivity().getSupportFragmentManager().getFragments();
        return fragments.indexOf(this) + 1;
    }

    /** Leaves the chat: the top child screen closes first (the gallery closes its own viewer first, a contact's card closes as its own ← does), then the selection, else the chat itself. */
    public void back() {
        if (getChildFragmentManager().getBackStackEntryCount() > 0) {
            Fragment top = getChildFragmentManager().findFragmentById(R.id.full_screen_content);
            if (top instanceof MediaExplorerFragment) ((MediaExplorerFragment) top).back();
            else if (top instanceof AddContactFragment) ((AddContactFragment) top).closeFragment();
            else getChildFragmentManager().popBackStack();
            return;
        }
        if (ln_options != null && ln_options.getVisibility() == View.VISIBLE) {
            selectMessages(false);
            return;
        }
        if (getActivity() != null) getActivity().getSupportFragmentManager().popBackStack();
    }

    /** Called when a child screen closes and the chat is in front again. */
    public void resumeConversation() {
        isChatActive = true;
        ChatroomManager.setEnabled(true);
        ChatroomManager.setCurrentGroupId(chatRoomId);
        refreshChatList();
    }

    public void beforeOpenChildFragment() {
        isChatActive = false;
        dismissOverlays();
        toggleKeyboard(false);
    }

    private void openChild(Fragment fragment, String tag) {
        beforeOpenChildFragment();
        getChildFragmentManager().beginTransaction().add(R.id.full_screen_content, fragment, tag).addToBackStack(tag).commitAllowingStateLoss();
    }

    public void onSettingsTabSelected() {
        openChild(SettingMyStickersFragment.newInstance(), SettingMyStickersFragment.TAG);
    }

    public void openDefaultFragment() {
        getChildFragmentManager().popBackStack();
        resumeConversation();
    }

    public void openStickerPanel() {
        openChild(StickerPanelFragment.newInstance(false), StickerPanelFragment.class.getSimpleName());
    }

    public void openSearchMember(long groupId) {
        Bundle bundle = new Bundle();
        bundle.putLong("groupId", groupId);
        SearchMemberFragment fragment = new SearchMemberFragment();
        fragment.setArguments(bundle);
        openChild(fragment, "searchMember");
    }

    /** The admins of a group or channel, with the arguments that ShowAdminFragment reads. */
    public void openShowAdmin(Fragment parent, int type, long groupId) {
        Bundle bundle = new Bundle();
        bundle.putInt("type", type);
        bundle.putLong("groupId", groupId);
        ShowAdminFragment fragment = new ShowAdminFragment();
        fragment.setArguments(bundle);
        openChild(fragment, "showAdmin");
    }

    /** The contact picker over this chat, with the arguments that ContactPickerFragment reads. */
    public void openContactPicker(Fragment parent, int type, boolean isMultiSelect, long channelId, boolean isAddMember) {
        Bundle bundle = new Bundle();
        bundle.putInt("type", type);
        bundle.putBoolean("isMultiSelect", isMultiSelect);
        bundle.putLong("channelId", channelId);
        bundle.putBoolean("isAddMember", isAddMember);
        bundle.putLong("chatRoomId", chatRoomId);
        ContactPickerFragment fragment = new ContactPickerFragment();
        fragment.setArguments(bundle);
        fragment.setTargetFragment(parent, 110); // a single pick is handed to the info screen that opened the picker
        openChild(fragment, "cntactPickerFragment");
    }

    public void showContactPicker(Fragment parent, int mode, boolean multiple, long groupId, boolean members) {
        openContactPicker(parent, mode, multiple, groupId, members);
    }

    public void openContactDetail(long chatId, long userId) {
        Bundle bundle = new Bundle();
        bundle.putLong("chatRoomId", chatId);
        bundle.putInt("identifier", (int) userId);
        openChild(ContactDetailFragment.newInstance(bundle), "contactDetail");
    }

    public void openProfile(GroupInfo2 chat, long userId) {
        openContactDetail(chat != null ? chat.groupId : 0, userId);
    }

    /** Opens the chat's media explorer: every caller is a profile's gallery row. */
    public void openGroupFragment(long groupId) {
        openChild(MediaExplorerFragment.newInstance(groupId), "GalleryFragment");
    }

    /** The chat's info: a private chat's peer's profile, or the group's or channel's info. */
    private void openChatInfo(long groupId) {
        if (!ChatroomManager.getGroup(groupId).isGroup) {
            openContactDetail(groupId, ChatroomManager.getGroup(groupId).avatarType);
            return;
        }
        Bundle bundle = new Bundle();
        bundle.putLong("chatRoomId", groupId);
        bundle.putLong("groupId", groupId);
        if (ChatroomManager.getGroup(groupId).isChannel) {
            openChild(ChannelDetailFragment.newInstance(bundle), ChannelDetailFragment.class.getSimpleName());
        } else {
            GroupDetailFragment fragment = new GroupDetailFragment();
            fragment.setArguments(bundle);
            openChild(fragment, GroupDetailFragment.class.getSimpleName());
        }
    }

    /** Opens the detail page of this chat's service. */
    public void openServiceDetail(String title, int role) {
        openService(title, ChatroomManager.getGroup(chatRoomId).serviceId);
    }

    /** Opens the detail page of a service, e.g. one named in a forwarded message. */
    public void openService(String title, long serviceId) {
        openChild(DetailsFragment.newInstance(title, String.format(Locale.US, "/modules/service_detail/%d.jsonp", serviceId)), DetailsFragment.TAG);
    }

    /** Opens the chat with id chatId, or the private chat with userId when chatId is 0. */
    public void openChat(long chatId, long userId) {
        if (chatId == 0) {
            openUserChat(0L, userId);
            return;
        }
        mainActivity.openComposeDelayed(new ChatOpenRequest(chatId, 0));
    }

    public void openChat(long chatId, Long... userIds) {
        openChat(chatId, userIds.length > 0 ? userIds[0] : 0L);
    }

    public void openUserChat(long chatId, long userId) {
        mainActivity.openComposeDelayed(new ChatOpenRequest(chatId, (int) userId));
    }

    public void openGroup(long groupId) {
        openChat(groupId, 0L);
    }

    public void openFullscreenImage(String uri) {
        if (TextUtils.isEmpty(uri)) return;
        openChild(unnamed.PhotoViewerFragment.newInstance(uri), "PhotoViewerFragment");
    }

    public void openGalleryProfile(String userId) {
        openContactDetail(0, Long.parseLong(userId));
    }

    public void openVideo(String path) {
        playVideo(path);
    }

    public void playVideo(String path) {
        Bundle bundle = new Bundle();
        bundle.putString("path", path);
        VideoFragment fragment = new VideoFragment();
        fragment.setArguments(bundle);
        openChild(fragment, "video");
    }

    /** Asked by MainActivity for the player; the player screen (PlayerFragment) is not in the app yet. */
    public void openPlayer() {
        if (!isVisible()) return;
        toggleKeyboard(false);
    }

    /** The attach menu's location: the device's newest known position is sent as a msgLocation ({lat, long}, as the location cell reads it). */
    public void openLocation() {
        if (!unnamed.PermissionHelper.requestLocationPermissionAlt(mainActivity)) return;
        android.location.Location here = null;
        android.location.LocationManager manager = (android.location.LocationManager) mainActivity.getSystemService(android.content.Context.LOCATION_SERVICE);
        for (String provider : manager.getProviders(true)) {
            android.location.Location location = manager.getLastKnownLocation(provider);
            if (location != null && (here == null || location.getTime() > here.getTime())) here = location;
        }
        if (here == null) {
            AppUtils.showToast(R.string.location_finding);
            return;
        }
        try {
            sendReplyMessage("msgLocation", new JSONObject().put("lat", String.valueOf(here.getLatitude())).put("long", String.valueOf(here.getLongitude())).toString(), new ChatMessage());
        } catch (org.json.JSONException ignored) {
        }
    }
}
