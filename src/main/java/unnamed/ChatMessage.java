package unnamed;

import android.net.Uri;
import android.text.SpannableString;
import android.text.TextUtils;
import android.webkit.URLUtil;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Message model. It is Serializable, so the transient fields (spannedText, receiver,
 * attachmentsJson) are not serialized and are null after deserialization.
 */
public final class ChatMessage implements Serializable {
    // the value the class had before mentions became transient, so persisted upload jobs still load
    private static final long serialVersionUID = 7518783866743846875L;
    private String cachedTime;
    public Boolean isSent;
    private String cachedDate;
    public Object extra;
    public long sequence;
    public int attempts;
    public boolean isEncoded;
    public byte[] payload;
    public int errorCode;
    public transient SpannableString spannedText;
    public boolean isHidden;
    public String forwardFrom;
    public String replyText;
    public ChatMessage replyTo;
    public float volume;
    public String mimeType;
    public DraftSaver draft;
    public String localUri;
    public String encryptionKey;
    public long groupId;
    public boolean isCompleted;
    public boolean isPinned;
    public boolean isEdited;
    public String caption;
    public String thumbnailUrl;
    public long localId;
    public String thumbnailPath;
    public boolean isDeleted;
    public String contentUri;
    public String metadata;
    public Boolean isPlayed;
    public String chatTitle;
    public String fileUrl;
    public long updatedAt;
    public boolean isPending;
    public boolean isPrivate;
    public int mediaHeight;
    public int mediaType;
    public int sortOrder;
    public boolean isSecret;
    public String data;
    public boolean isSynced;
    public MessageSender messageSender;
    private AudioItem audioItem;
    public String sessionId;
    public boolean isUploading;
    public int downloadId;
    public int fileType;
    private Map<Integer, String> stringTags;
    public int retryCount;
    public boolean isFavorite;
    private Map<Integer, String> stringExtras;
    public String mediaPath;
    private int state;
    public long mediaDuration;
    public int oppositeId;
    public boolean isForwarded;
    public byte flags;
    private Map<Integer, Boolean> booleanExtras;
    public int mediaWidth;
    public int duration;
    public boolean isLocal;
    public String clientId;
    public long sentTime;
    public int progress;
    public int viewCount;
    public long serverId;
    public long senderId;
    public long fileSize;
    public long editTime;
    private Map<Integer, Boolean> booleanTags;
    public transient MessageReceiver receiver;
    public float mediaSeek;
    public String previewText;
    public String description;
    public boolean isDownloaded;
    public String url;
    public String resolvedFileName;
    public transient JSONArray attachmentsJson;
    public boolean isOriginalMedia;
    public int errorCount;
    /** message kind as sent: "msgText", "msgImage", ..., "deleted", or a control type */
    public String type;
    /** row kind: 1 incoming, 2 outgoing, 3 service text, 5 loading, 8 deleted, 9 unread divider, 11 bot */
    public int viewType;
    public String topic;
    public String replyKeyboard;
    public String inlineKeyboard;
    public String form;
    public String forward;
    public String openGraph;
    public String openGraphImage;
    public String forwardName;
    public String avatarColor;
    public String action;
    public long replyId;
    public long forwardUserId;
    public long forwardedGroupId;
    public long forwardedServerId;
    public long favoriteFolderId;
    public long lastAttempt;
    public int liked;
    public int likeCount;
    public int callStatus;
    public int callType;
    public int iconState;
    public int seenTryTime;
    public int deliveryTryTime;
    public int deliveryState;
    public byte[] waveBytes;
    public Object deletedIds;
    public transient JSONArray mentions;
    public transient SpannableString formattedText;
    public Boolean showDate;
    public Boolean showAvatar;
    public boolean selected;
    // Set on messages picked for forwarding from the media explorer (its two forward buttons).
    public boolean noMute;
    public boolean highlighted;
    public boolean needsDownload;
    public boolean isDownloading;
    public boolean isAd;
    public boolean hasForm;
    public boolean hasButtons;
    public boolean hasInlineKeyboard;
    public boolean hasLocalFile;
    public boolean hasAttachment;
    public boolean hasText;
    public boolean hasMedia;
    public boolean forwardWithHeader;
    public boolean showSenderName;
    public boolean onlyEmoji;
    public boolean prepared;
    public boolean subscribed;
    public boolean editing;
    public boolean queued;
    public boolean needsRefresh;
    public boolean isOutgoing;
    public boolean handled;
    public String uploadToken;
    /** A bot form's state on its message (BotCell): the chosen select position and the scanned codes. */
    public int selectedIndex;
    public String barcodeResult;
    public String qrcodeResult;
    /** A text message's header card, and the title and subtitle that widen its text (TextMessageBuilder). */
    public transient MessageHeader header;
    public String titleText;
    public String subtitleText;

    /**
     * Sets localId and serverId to -2 and state to -5. updateState and setState compare against
     * these starting values.
     */
    public ChatMessage() {
        this.localId = -2L;
        this.serverId = -2L;
        this.state = -5;
        this.volume = 0.01f;
        this.isPlayed = null;
        this.sortOrder = 0;
        this.isPrivate = false;
        this.isPending = false;
        this.oppositeId = -2;
        this.attempts = 0;
        this.errorCount = 0;
        this.messageSender = new MessageSender(this);
    }

    /**
     * Uses the same defaults as the no-arg constructor, and the two must stay in step. isPending
     * is assigned last so the argument overrides the default false.
     */
    public ChatMessage(final boolean isPending) {
        this.localId = -2L;
        this.serverId = -2L;
        this.state = -5;
        this.volume = 0.01f;
        this.isPlayed = null;
        this.sortOrder = 0;
        this.isPrivate = false;
        this.isPending = false;
        this.oppositeId = -2;
        this.attempts = 0;
        this.errorCount = 0;
        this.messageSender = new MessageSender(this);
        this.isPending = isPending;
    }

    public final void setServerId(final long serverId) {
        new StringBuilder("setServerId() groupId=").append(this.groupId).append("   ").append(serverId);
        AppUtils.debugLog();
        this.serverId = serverId;
    }

    public final int getState() {
        new StringBuilder("state= ").append(this.state);
        return this.state;
    }

    /**
     * State 0 with a matching tempId resets the state to -5. Otherwise the new state is applied
     * only if tempId or serverId matches, and it may be lower than the current one. With no match,
     * the state stays unchanged.
     */
    public final void updateState(final int state, final long serverId, final long tempId) {
        if (state == 0 && tempId == this.localId) {
            this.state = -5;
        }
        else if (tempId == this.localId || serverId == this.serverId) {
            this.state = state;
        }
    }

    /**
     * State 0 resets to -5. Any other value applies only if it is higher than the current state,
     * so the state never moves backwards. For example, with state 3, setState(2) keeps 3.
     */
    public final void setState(final int state) {
        AppUtils.debugLog();
        new StringBuilder("serverId=").append(this.serverId).append("   --    state=").append(state);
        if (state == 0) {
            this.state = -5;
        }
        else if (state > this.state) {
            this.state = state;
        }
        new StringBuilder("serverId=").append(this.serverId).append("   --    this.state=").append(this.state);
        EventLogger.logEvent("setState()", "------------------------------------------------------");
    }

    /**
     * A stored non-zero id is never replaced by 0, but any non-zero value overwrites it. For
     * example, with id 7, setDownloadId(0) keeps 7.
     */
    public final void setDownloadId(final int downloadId) {
        new StringBuilder("setDownload_Id downloadId=").append(downloadId).append("    serverId=").append(this.serverId);
        AppUtils.debugLog();
        final int downloadId2 = this.downloadId;
        if (downloadId2 == 0 || downloadId != 0) {
            this.downloadId = downloadId;
        }
    }

    /**
     * The value is cached. An empty cache means it is reformatted from sentTime on the next call.
     */
    public final String getDateText() {
        if (TextUtils.isEmpty(this.cachedDate)) {
            this.cachedDate = AppUtils.formatDate(this.sentTime);
        }
        return this.cachedDate;
    }

    public final String getTimeText() {
        if (TextUtils.isEmpty(this.cachedTime)) {
            this.cachedTime = AppUtils.formatTime(this.sentTime);
        }
        return this.cachedTime;
    }

    public final void setMediaSeek(final float mediaSeek) {
        new StringBuilder("setMediaSeek  mediaSeek=").append(mediaSeek).append("    serverId=").append(this.serverId);
        AppUtils.debugLog();
        this.mediaSeek = mediaSeek;
    }

    /**
     * Passing true ignores the field and returns the stored "MQTT_CLIENTID" preference, or "" if
     * it is unset.
     */
    public final String getClientId(final boolean b) {
        if (b) {
            Preferences.getInstance();
            return Preferences.getString("MQTT_CLIENTID", "");
        }
        return this.clientId;
    }

    /**
     * Created on first use, so this never returns null. Callers get the live map, and their
     * changes persist on the message.
     */
    public final Map<Integer, String> getStringTags() {
        if (this.stringTags == null) {
            this.stringTags = new HashMap<Integer, String>();
        }
        return this.stringTags;
    }

    public final Map<Integer, String> getStringExtras() {
        if (this.stringExtras == null) {
            this.stringExtras = new HashMap<Integer, String>();
        }
        return this.stringExtras;
    }

    public final Map<Integer, Boolean> getBooleanTags() {
        if (this.booleanTags == null) {
            this.booleanTags = new HashMap<Integer, Boolean>();
        }
        return this.booleanTags;
    }

    public final Map<Integer, Boolean> getBooleanExtras() {
        if (this.booleanExtras == null) {
            this.booleanExtras = new HashMap<Integer, Boolean>();
        }
        return this.booleanExtras;
    }

    /**
     * Stores the sent time and clears both cached strings, so the date and time text are rebuilt
     * on the next call.
     */
    public final void setTime(final long sentTime) {
        this.sentTime = sentTime;
        final String s = "";
        this.cachedDate = s;
        this.cachedTime = s;
    }

    public final AudioItem getAudioItem() {
        if (this.audioItem == null) {
            this.audioItem = new AudioItem();
        }
        return this.audioItem;
    }

    /**
     * Returns "" when contentUri is empty. The URI is decoded before it is parsed.
     */
    public final String getFilePath() {
        String s = "";
        if (!TextUtils.isEmpty(this.contentUri)) {
            s = AppUtils.getFilePathFromUri(Uri.parse(Uri.decode(this.contentUri)));
        }
        return s;
    }

    /** The name a file message shows: its file name. */
    public final String getDisplayName() {
        return getFileName();
    }

    /**
     * The result is resolved once and cached. It prefers "filename" from the metadata JSON and
     * otherwise guesses from url. It stays null while metadata is null. Invalid JSON is only
     * logged, so resolution is retried on the next call.
     */
    public final String getFileName() {
        if (TextUtils.isEmpty(this.resolvedFileName) && this.metadata != null) {
            try {
                final JSONObject jsonObject = new JSONObject(this.metadata);
                if (jsonObject.has("filename") && !jsonObject.isNull("filename")) {
                    this.resolvedFileName = jsonObject.getString("filename");
                }
                else {
                    this.resolvedFileName = URLUtil.guessFileName(this.url, null, null);
                }
            }
            catch (JSONException ex) {
                ex.printStackTrace();
            }
        }
        return this.resolvedFileName;
    }

    public final void setOppositeId(final int oppositeId) {
        new StringBuilder("setOppositeId   groupId =").append(this.groupId).append("    value=").append(oppositeId);
        AppUtils.debugLog();
        this.oppositeId = oppositeId;
    }

    /**
     * For a chat's last message (GroupInfo2.draft): its server id.
     */
    public final void setLastMessageId(final long serverId) {
        setServerId(serverId);
    }

    /**
     * A message built locally from a server event: the event's server id.
     */
    public final void setSourceId(final long serverId) {
        setServerId(serverId);
    }

    /**
     * A message built locally starts as new (state 0 resets to -5).
     */
    public final void setOrigin(final int state) {
        setState(state);
    }

    /**
     * Read under other names by the chat screen's Kotlin helpers.
     */
    public final long getMessageId() {
        return serverId;
    }

    public final String getBody() {
        return data;
    }

    public final String getMessageType() {
        return type;
    }

    public final String getAttachmentPath() {
        return mediaPath;
    }

    public final void setStatus(final int state) {
        setState(state);
    }

    /** The message becomes sent by this user. */
    public final void setSenderId(final int senderId) {
        this.senderId = senderId;
        this.messageSender.id = senderId;
    }

    public final void setDate(final long sentTime) {
        setTime(sentTime);
    }

    public final void setDraft(final DraftSaver draft) {
        this.draft = draft;
    }
    /** A forwarded text that holds no text (EmojiLoader.isEmpty). */
    public boolean emptyText;
    /** Set once AppUtils.prepareMessage has read the message's extras. */
    public transient boolean parsed;
    /** The video's screenshots ("screenshots" of the metadata), 128 and 256 px. */
    public String thumbnail128;
    public String thumbnail256;
    /** Who hears how an image send ends (MessageManager's send, handed on to ImageSendTask). */
    public transient MessageListener callback;

    /**
     * A message read from the server starts as new (state -5), so the delivery and seen marks set after it only raise it.
     */
    public final void normalize() {
        setState(0);
    }

    /**
     * The media's tags for the player and the preview, from the audio info (MessageManager.fillMusicInfo).
     */
    public final MediaInfo getMediaInfo() {
        return new MediaInfo(this);
    }

    public final void setSortOrder(final int sortOrder) {
        this.sortOrder = sortOrder;
    }

    public final String getText() {
        return data;
    }

    public final long getLocalId() {
        return localId;
    }

    public final long getChatId() {
        return groupId;
    }

    public final String getDisplayDate() {
        return getDateText();
    }

    /** The chat screen's Kotlin helpers: the list order (sortOrder). */
    public final void setPosition(final int position) {
        setSortOrder(position);
    }

    /** The service chat's loading placeholder: the list order (sortOrder). */
    public final void setIndex(final int index) {
        setSortOrder(index);
    }

    /** Whether a day header shows above the message (showDate; null: not worked out yet). */
    public final Boolean getDateHeader() {
        return showDate;
    }

    public final void setDateHeader(final Boolean dateHeader) {
        this.showDate = dateHeader;
    }

    /** The reply keyboard the message brings. */
    public final String getMarkup() {
        return replyKeyboard;
    }

    public final void setBody(final String body) {
        this.data = body;
    }

    /** The MQTT topic the message goes to (AppUtils.getTopic). */
    public final String getSignature() {
        return topic;
    }

    public final void setSignature(final String signature) {
        this.topic = signature;
    }

    public final long getId() {
        return serverId;
    }
}
