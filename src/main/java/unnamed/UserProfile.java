/*
 * Describes one user: server fields mapped by Gson, local flags such as contact, online and
 * blocked state, and an avatar object created on demand. Each constructor fills the subset of
 * fields its caller has, and getDisplayName picks between a stored fallback name and the contact
 * lookup by userId.
 */
package unnamed;

import com.google.gson.annotations.SerializedName;
import com.google.gson.annotations.Expose;
import java.io.Serializable;
import java.util.ArrayList;

public class UserProfile implements Serializable {
    /**
     * Two ids come from the JSON: "_id" fills localId and "id" fills userId, the one the getters
     * and getDisplayName use.
     */
    @SerializedName("_id")
    @Expose
    public int localId;

    @SerializedName("id")
    @Expose
    public int userId;

    @SerializedName("mobile")
    @Expose
    public String mobile;

    @SerializedName("username")
    @Expose
    public String username;

    @SerializedName("nickname")
    @Expose
    public String nickname;

    @SerializedName("contact_nickname")
    @Expose
    public String contactNickname;

    /**
     * Not annotated, so any JSON mapping uses the field name; addTag appends without checking for
     * duplicates.
     */
    public ArrayList<String> tags = new ArrayList<>();

    public void addTag(String tag) {
        this.tags.add(tag);
    }

    @SerializedName("expire")
    @Expose
    public long expireTime;
    @SerializedName("description")
    @Expose
    public String description;
    @SerializedName("status")
    @Expose
    public String status;
    @SerializedName("admin")
    @Expose
    public boolean isAdmin;
    public boolean isContact;

    /**
     * May be null; getAvatars and the two avatar setters create it, while getAvatarUrl and
     * getAvatarPath return null instead.
     */
    @SerializedName("avatars")
    @Expose
    private AvatarInfo avatars;


    public int unreadCount;
    public boolean online;
    public boolean muted;
    public long lastSeen;
    public boolean blocked;

    public int role;

    public UserProfile() { }

    /**
     * Leaves userId at 0, so getDisplayName returns fallbackName for profiles built this way.
     */
    public UserProfile(String mobile, String fallbackName) {
        this.mobile = mobile;
        this.fallbackName = fallbackName;
    }

    /**
     * Copies nickname into contactNickname as well, so getContactNickname returns the same text.
     */
    public UserProfile(int userId, String nickname, String username) {
        this.userId = userId;
        this.nickname = nickname;
        this.contactNickname = nickname;
        this.username = username;
    }

    /**
     * Builds a new avatars object carrying both avatar strings; username and mobile stay null.
     */
    public UserProfile(int userId, String nickname, String avatarPath, String avatarUrl) {
        this.userId = userId;
        this.nickname = nickname;
        AvatarInfo avatarInfo = new AvatarInfo();
        avatarInfo.avatarUrl = avatarUrl;
        avatarInfo.avatarPath = avatarPath;
        this.avatars = avatarInfo;
    }


    public String fallbackName;

    public final String getContactNickname() {
        return this.contactNickname;
    }

    public final int getUserId() {
        return this.userId;
    }

    public final void setUserId(int id) {
        this.userId = id;
    }

    public final String getNickname() {
        return this.nickname;
    }

    public final String getUsername() {
        return this.username;
    }

    public final String getMobile() {
        return this.mobile;
    }

    /**
     * Never returns null: a missing avatars object is created and kept, so later getAvatarUrl and
     * getAvatarPath calls see it.
     */
    public final AvatarInfo getAvatars() {
        if (avatars == null) {
            this.avatars = new AvatarInfo();
        }
        return this.avatars;
    }

    public final long getExpireTime() {
        return this.expireTime;
    }

    /**
     * Returns null while no avatars object exists. Otherwise it returns avatars.avatarUrl.
     */
    public final String getAvatarUrl() {
        if (this.avatars != null) {
            return this.avatars.avatarUrl;
        }
        return null;
    }

    public final void setAvatarUrl(String avatarUrl) {
        if (this.avatars == null) {
            this.avatars = new AvatarInfo();
        }
        this.avatars.avatarUrl = avatarUrl;

    }

    /**
     * Returns null without an avatars object. Otherwise it returns avatars.avatarPath.
     */
    public final String getAvatarPath() {
        if (this.avatars != null) {
            return this.avatars.avatarPath;
        }
        return null;
    }

    public final void setAvatarPath(String avatarPath) {
        if (this.avatars == null) {
            this.avatars = new AvatarInfo();
        }
        this.avatars.avatarPath = avatarPath;
    }

    /** The avatar's thumbnail URL (the "128" entry), under the gallery's name for it. */
    public final String getAvatarThumbUrl() {
        return getAvatarPath();
    }

    public final void setAvatarThumbUrl(String avatarThumbUrl) {
        setAvatarPath(avatarThumbUrl);
    }

    /** The gallery's "small" avatar image is the thumbnail ("128"). */
    public final void setAvatarSmall(String avatarSmall) {
        setAvatarPath(avatarSmall);
    }

    /** The gallery's "large" avatar image is the full one ("512"). */
    public final void setAvatarLarge(String avatarLarge) {
        setAvatarUrl(avatarLarge);
    }

    public final String getStatus() {
        return this.status;
    }

    /**
     * userId 0 means no known user, so the stored fallbackName is returned; any other id goes to
     * ContactController, and fallbackName is ignored even when set.
     */
    public final String getDisplayName() {
        if (userId == 0) {
            return fallbackName;
        }
        return ContactController.getInstance().getDisplayName(this.userId);
    }
}
