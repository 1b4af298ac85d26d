package unnamed;

/**
 * A message was sent; plays the send sound.
 */
public class SendSoundEvent {
    public long messageId;
    public long chatId;
    public long time;
    public long serverId;

    public SendSoundEvent(long messageId, long chatId, long time, long serverId) {
        this.messageId = messageId;
        this.chatId = chatId;
        this.time = time;
        this.serverId = serverId;
    }
}
