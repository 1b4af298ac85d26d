package unnamed;

/**
 * Asks the main screen to open a chat: by chat id, or by the peer's user id (identifier) for a
 * private chat. Posted on the event bus or handed to MainActivity.openCompose*.
 */
public class ChatOpenRequest {
    public long chatRoomId;
    public int identifier;
    public boolean forward;
    public long contactId;
    public long favoriteServerId;
    public String playerAction;
    /** The message to scroll to, or -1 for none. */
    public Long messageToShow = -1L;
    /** Where the chat is opened from, e.g. "search". */
    public String parent;
    public boolean isSecretChat;
    public boolean addToBackStack = true;

    public ChatOpenRequest(long chatRoomId, int identifier, boolean forward, long favoriteServerId) {
        this.chatRoomId = chatRoomId;
        this.identifier = identifier;
        this.forward = forward;
        this.favoriteServerId = favoriteServerId;
    }

    public ChatOpenRequest(long chatRoomId, int identifier) {
        this(chatRoomId, identifier, false, 0L);
    }

    public ChatOpenRequest(long chatRoomId, long messageToShow) {
        this(chatRoomId, 0, false, 0L);
        this.messageToShow = messageToShow;
    }

    public ChatOpenRequest(long chatRoomId, String parent, long messageToShow) {
        this(chatRoomId, messageToShow);
        this.parent = parent;
    }
}
