/*
 * Carries a deleted message's server id and chat id, given to the constructor in that order.
 */
package unnamed;

/**
 * A message was deleted.
 */
public class MessageDeletedEvent {
    public long serverId;
    public long chatId;

    public MessageDeletedEvent(long serverId, long chatId) {
        this.serverId = serverId;
        this.chatId = chatId;
    }
}
