package unnamed;

import com.pelbenix.messenger.R;

import android.text.SpannableStringBuilder;
import android.text.TextUtils;

import com.pelbenix.messenger.app.SmsApp;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public final class GroupInfo2 implements Serializable, Cloneable {

    public long groupId;
    public ReadState settings = new ReadState();
    public JsonIdList messageList = new JsonIdList();
    public boolean hidden = false;
    public boolean loaded = false;
    public boolean muted;
    public int unreadCount;
    public int avatarType;
    public String lastSender;
    public ChatMessage lastMessage = new ChatMessage();
    public boolean hasLocalData;
    public String lastMessageText;
    public int unreadFlag;
    public boolean pinned;
    public long lastReadId;
    /** The chat's last message under its other name: the same object as lastMessage. */
    public ChatMessage draft = lastMessage;
    public long deletedTo;
    public long deletedMessageId;
    public boolean locked;
    public Service2 extra = new Service2();
    public String avatarPath;
    public String avatarUrl;
    public long createdAt = -1;
    /** The group's link name: "identifier" in the server's answers and in the store. */
    public String createdBy;

    public List<String> members = new ArrayList<>();

    public String description;
    public boolean archived;

    public int role;
    public String inviteLink;
    public int memberCount;
    /** The row's typing display: the typing user's id and text, cleared when the row updates (ConversationListFragment). */
    public int pendingCount;
    public String draftText;
    public int badgeCount;

    public int privacy;
    public Integer optionalValue;
    /**
     * Transient, so it is null again after deserialization.
     */
    public transient SpannableStringBuilder styledTitle;

    public String title;
    public boolean isGroup;
    public boolean isChannel;
    public boolean isTemporary;
    public boolean official;
    public boolean hasAds;
    public int serviceId;
    public long pinnedMessageId;
    /** The top offset of the first visible row when the chat was left (ChatroomManager.saveScrollState). */
    public int scrollOffset;
    public String hash;
    public String background;
    public String tags;
    /** The server removed the chat ("remove"), or gave it back ("groupRemove"). */
    public boolean removed;
    /** The label shown under the chat's name (MessageParser). */
    public String chatLabel;
    /** The chat's notifications make no sound. */
    public boolean silent;
    /** The shortcut takes the second icon of the chat's kind. */
    public boolean alternateIcon;
    /**
     * Without local data the title is recomputed on every call from the contact whose id equals
     * avatarType, and the own user gets the "me" string. With local data the stored title is
     * returned unchanged.
     */
    public String getTitle() {
        if (!hasLocalData) {
            if (ContactController.getInstance().getMyContact().userId == avatarType) {
                title = SmsApp.appContext.getString(R.string.me);
            } else {
                title = ContactController.getInstance().getDisplayName(avatarType);
            }
        }
        return title;
    }

    private String uri;
    /**
     * Without local data the value comes from the contact's last name for avatarType. With local
     * data, a non-empty extra.uri overrides it only when role > 0. Otherwise the cached value
     * stays.
     */
    public String getUri() {
        if (!hasLocalData) {
            uri = ContactController.getInstance().getAvatarPath(avatarType);
        } else if (role > 0 && !TextUtils.isEmpty(extra.url)){
            uri = extra.url;
        }
        return uri;
    }

    public void setUri(String uri) {
        new StringBuilder("groupId=").append(groupId).append(" uri=").append(uri);
        this.uri = uri;
    }

    private String path;
    /**
     * Same rule as getUri, but it uses the contact's first name and extra.path.
     */
    public String getPath() {
        if (!hasLocalData) {
            path = ContactController.getInstance().getAvatarUri(avatarType);
        } else if (role > 0 && !TextUtils.isEmpty(extra.iconUrl)){
            path = extra.iconUrl;
        }

        new StringBuilder("groupId=").append(groupId).append("   title=").append(title).append("   path=").append(path);

        return path;
    }

    /**
     * Sets the locally cached path of this group.
     * @param path
     */
    public void setPath(String path){
        if (TextUtils.isEmpty(path))
            AppUtils.debugLog();

        new StringBuilder("groupId=").append(groupId).append("   title=").append(title).append("   path=").append(path);

        this.path = path;
    }

    public void setLastReadId2(long lastReadId) {
        new StringBuilder("setLastReadId()  groupId=").append(groupId).append("  __  lastReadId=").append(lastReadId);
        AppUtils.debugLog();

        this.lastReadId = lastReadId;
    }
    public void setBadgeCount(int badgeCount) {
        new StringBuilder("setBadgeCount groupId=").append(groupId).append("  __  badgeCount=").append(badgeCount);
        AppUtils.debugLog();
        this.badgeCount = badgeCount;
    }
    public void updateBadgeCount(final int count) {

        new StringBuilder("updateBadgeCount groupId=").append(groupId).append("  __  badgeCount=").append(count);
        AppUtils.debugLog();

        final GroupInfo2 group = this;
        // A count of 0 sends the negative of the current badge as the change, e.g. badgeCount 5
        // sends -5. Any other count is passed through as given.
        BadgeUtil.updateBadge(group, null, count == 0 ? - badgeCount : count);
    }
    public void refreshBadgeCount() {

        new StringBuilder("refreshBadgeCount groupId=").append(groupId).append("  __  badgeCount=").append(badgeCount);
        AppUtils.debugLog();

        final GroupInfo2 group = this;
        // Re-sends the whole current count with the flag set, instead of a delta.
        BadgeUtil.updateBadge(group, null, badgeCount, true);
    }
    /**
     * "private" maps to 1, "public" to 2 and anything else to 0. A null argument throws
     * NullPointerException from the string switch.
     */
    public void setPrivacy(String privacy) {
        switch (privacy) {
            case "private":
                this.privacy = 1;
                break;
            case "public":
                this.privacy = 2;
                break;
            default:
                this.privacy = 0;
                break;
        }
    }
    /**
     * Duplicates are allowed, and removeMember drops only the first matching entry.
     */
    public void addMember(String userHash) {
        members.add(userHash);
    }
    public void removeMember(String userHash) {
        members.remove(userHash);
    }
    public void setDeletedTo2(long deletedTo) {
        new StringBuilder("setDeletedTo()  groupId=").append(groupId).append(" deletedTo=").append(deletedTo);
        AppUtils.debugLog();

        this.deletedTo = deletedTo;
    }

    /**
     * The chat's row in the chat list shows its new state.
     */
    public void notifyChanged() {
        ChatroomManager.notifyChatroomChanged(groupId, true, false, true);
    }

    public boolean isMuted() {
        return muted;
    }

    /**
     * The chat's last message (draft), as the chat screen's menu reads it: "clear" and "remove" carry its id, as
     * ConversationAdapter's ClearMessagesCallback and RemoveChatCallback do.
     */
    public ChatMessage getActiveChat() {
        return draft;
    }

    /** avatarType, which the menu's "delete and leave" compares as RemoveChatCallback does. */
    public int getAccessLevel() {
        return avatarType;
    }

    public void setAccessLevel(int accessLevel) {
        avatarType = accessLevel;
    }

    /** 0 makes the chat a member's chat; any other state marks it temporary (opened before joining). */
    public void setState(int state) {
        isTemporary = state != 0;
    }

    /** A chat opened before joining it (temporary) offers the join button. */
    public boolean getShowJoinButton() {
        return isTemporary;
    }

    /** The avatar's small image (getPath, as the other screens load it). */
    public String getThumbnail() {
        return getPath();
    }

    public int getChannelId() {
        return serviceId;
    }
}
