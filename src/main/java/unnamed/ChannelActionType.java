package unnamed;

/**
 * What a GroupController changes on a group or channel. The screens name the same change in
 * other words (avatar options' "delete" is removing the avatar, a new channel's avatar is an
 * upload, the tag dialog sets the tags): those names stand for the same values.
 */
public final class ChannelActionType {
    public static final int AVATAR_UPLOAD = 1;
    public static final int AVATAR_REMOVE = 2;
    public static final int NAME = 3;
    public static final int DESCRIPTION = 4;
    public static final int TAGS = 5;

    public static final int AVATAR = AVATAR_UPLOAD;
    public static final int UPLOAD_AVATAR = AVATAR_UPLOAD;
    public static final int SET_IDENTIFIER = AVATAR_UPLOAD;
    public static final int REMOVE_AVATAR = AVATAR_REMOVE;
    public static final int DELETE = AVATAR_REMOVE;
    public static final int CHANGE_NAME = NAME;
    public static final int RENAME = NAME;
    public static final int EDIT_DESCRIPTION = DESCRIPTION;
    public static final int ADD_MEMBERS = TAGS;
}
