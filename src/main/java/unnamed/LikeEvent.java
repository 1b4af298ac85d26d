package unnamed;

/**
 * A message was liked or unliked.
 */
public class LikeEvent {
    public long serverId;
    public long chatId;
    public boolean liked;

    public LikeEvent(long serverId, long chatId, boolean liked) {
        this.serverId = serverId;
        this.chatId = chatId;
        this.liked = liked;
    }
}
