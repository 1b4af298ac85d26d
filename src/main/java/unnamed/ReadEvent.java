/*
 * Holds a chat id and a message server id for the read notice.
 */
package unnamed;

/**
 * A message was read.
 */
public class ReadEvent {
    public long chatId;
    public long serverId;

    public ReadEvent(long chatId, long serverId) {
        this.chatId = chatId;
        this.serverId = serverId;
    }
}
