/*
 * Holds one reply to a group or channel command. One constructor fills the chat-id fields and the
 * other fills the request-id fields; callers set everything else.
 */
package unnamed;

/**
 * The answer to a group or channel command: its request, status and error.
 */
public class ChannelErrorEvent {
    public long chatId;
    public String requestId;
    public String errorCode;
    public String type;
    public String status;
    public String code;
    public String id;
    public String requestTag;
    public String reason;
    public long channelId;
    public String value;
    public String action;
    public String field;
    public String messageId;
    public long groupId;
    public String identifier;
    public String userId;

    /**
     * The same id goes into chatId, groupId and channelId, so a reader of any of them gets it.
     */
    public ChannelErrorEvent(long chatId) {
        this.chatId = chatId;
        this.groupId = chatId;
        this.channelId = chatId;
    }

    public ChannelErrorEvent(String requestId) {
        this.requestId = requestId;
        this.id = requestId;
        this.requestTag = requestId;
    }
}
