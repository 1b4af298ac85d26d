package unnamed;

/**
 * A sent message got its server id.
 */
public class ServerIdEvent {
    public long serverId;
    public long chatId;
    public long messageId;

    public ServerIdEvent(long serverId, long chatId, long messageId) {
        this.serverId = serverId;
        this.chatId = chatId;
        this.messageId = messageId;
    }
}
