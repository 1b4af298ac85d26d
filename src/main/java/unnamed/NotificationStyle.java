package unnamed;

/**
 * The layout a notification is posted with (NotificationData.style).
 */
public enum NotificationStyle {
    IMAGE,
    MEDIA,
    INBOX,
    BIGTEXT,
    CUSTOMBIGTEXT,
    CUSTOMTEXT,
    TEXT
}
